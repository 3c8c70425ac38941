/*
 * Creates the app's working directories once, when the class is first loaded. They go under the
 * external files directory, or under the internal one when external storage is unavailable. Every
 * public field is a directory made by dir, and deleteDir empties a directory tree while keeping
 * its folders.
 */
package com.game.alarm.utils;

import android.content.Context;

import com.game.alarm.app.App;

import java.io.File;

/**
 * 应用的文件目录（在应用的外部存储目录下，不可用时在内部存储目录下）
 */
public class FileManager
{
    /**
     * Must stay above the other static fields, because they are initialised in order and dir reads
     * rootDir. App.getAppContext() must already return a context when this class loads.
     */
    private static final File rootDir = rootDir(App.getAppContext());

    /** 数据缓存 */
    public static final File cacheDir = dir("cache");

    /** 临时文件 */
    public static final File tempDir = dir("temp");

    /** 保存的图片（头像、二维码、反馈截图、分享截图） */
    public static final File imageDir = dir("image");

    /** ImageLoader 的磁盘缓存，放在 cacheDir 下，清除缓存时一并删除 */
    public static final File imageCacheDir = dir("cache/image");

    private static File rootDir(Context context)
    {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    private static File dir(String name)
    {
        File dir = new File(rootDir, name);
        // The mkdirs result is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    /**
     * 删除目录里的全部文件，目录（包括子目录）保留
     */
    public static void deleteDir(File dir)
    {
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read; in that case
        // nothing is deleted.
        if (children == null)
            return;
        for (File child : children)
        {
            // The recursion empties subfolders but never deletes them.
            if (child.isDirectory())
                deleteDir(child);
            else
                child.delete();
        }
    }

    public static void deleteFile(String path)
    {
        new File(path).delete();
    }
}
