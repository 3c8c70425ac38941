/*
 * Writes a Bitmap to disk as a JPEG at full quality, creating the folder first. It returns the
 * absolute path, or null when opening or writing the file throws.
 */
package com.game.alarm.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileUtil
{
    /**
     * 把 bitmap 以 JPEG 保存到 dir/fileName（已有同名文件则覆盖）；dir 不存在时先创建
     *
     * @return 文件路径；失败时为 null
     */
    public static String saveBitmap(Context context, String dir, String fileName, Bitmap bitmap)
    {
        File folder = new File(dir);
        // If the folder cannot be created, the FileOutputStream constructor throws and the method
        // returns null.
        folder.mkdirs();
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality. The boolean returned by compress is not checked, so
            // the path is returned whenever no exception is thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // The stream is closed on success and on failure alike. An error while closing is only
            // printed and does not change the return value.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
