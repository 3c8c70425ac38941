/*
 * Stores strings in files under an ACache folder in the app cache directory, naming each file
 * after the key's hash code. put writes the expiry time in milliseconds on the first line and the
 * value after it. getAsString reads that line first: once the time has passed it deletes the file
 * and returns null, and otherwise it returns the rest of the file. One shared instance is created
 * lazily, and both methods are synchronized on it, so within this process a read never sees a
 * half-written file.
 */
package com.game.alarm.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 以文件保存的字符串缓存，每条带有效期。文件第一行是过期时间（毫秒），其余是内容。
 */
public class ACache
{
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir)
    {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /**
     * Takes the application context so the singleton holds no Activity. The first caller fixes the
     * directory for the life of the process.
     */
    public static synchronized ACache get(Context context)
    {
        if (instance == null)
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        return instance;
    }

    /**
     * 保存 value，saveSeconds 秒后过期
     */
    public synchronized void put(String key, String value, int saveSeconds)
    {
        // Example: saveSeconds 60 at time 1,000,000 gives expireAt 1,060,000. The 1000L keeps the
        // product in long arithmetic. Zero or a negative value gives a time that has already
        // passed.
        long expireAt = System.currentTimeMillis() + saveSeconds * 1000L;
        Writer writer = null;
        try
        {
            // The file is opened without append, so a second put for the same key replaces both
            // the old value and the old expiry.
            writer = new OutputStreamWriter(new FileOutputStream(fileOf(key)), "UTF-8");
            writer.write(expireAt + "\n");
            writer.write(value);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(writer);
        }
    }

    /**
     * @return 缓存内容；不存在或已过期时为 null（过期的会被删除）
     */
    public synchronized String getAsString(String key)
    {
        File file = fileOf(key);
        if (!file.exists())
            return null;
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            // readLine stops at the newline that put wrote, leaving the reader at the first
            // character of the value.
            long expireAt = Long.parseLong(reader.readLine());
            if (System.currentTimeMillis() > expireAt)
            {
                // The reader is closed and nulled before the delete, so the file is not held open
                // while it is deleted and the finally block does not close it a second time.
                close(reader);
                reader = null;
                file.delete();
                return null;
            }
            StringBuilder value = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            // Copies the rest of the file unchanged, so newlines inside a value are kept.
            while ((n = reader.read(buffer)) != -1)
                value.append(buffer, 0, n);
            return value.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            close(reader);
        }
    }

    private File fileOf(String key)
    {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
