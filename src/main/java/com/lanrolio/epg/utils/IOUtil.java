/*
 * Reads classpath resources into strings, optionally gunzipping them on the way. loadFromResource
 * opens the stream, copies it through copyStream into memory, and closes both streams with
 * closeSafely. Any failure is printed and gives an empty string instead of an exception.
 */
package com.lanrolio.epg.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class IOUtil
{
    public static String loadFromAssets(String name)
    {
        // Looks up the name under an assets folder on the classpath, not through Android's
        // AssetManager, and never decompresses.
        return loadFromResource("assets/" + name, false);
    }

    public static String loadFromResource(String path, boolean decompress)
    {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        String ret = "";
        try
        {

            is = IOUtil.class.getResourceAsStream("/" + path);
            // If the resource is missing and decompress is set, wrapping the null stream throws
            // inside the try, so the result is still an empty string.
            if (decompress)
            {
                is = new GZIPInputStream(is);
            }

            os = new ByteArrayOutputStream();
            if (is != null)
            {
                copyStream(is, os);
                // toString decodes the bytes with the platform default charset.
                ret = os.toString();
            }
        }

        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            closeSafely(is);
            closeSafely(os);
        }
        return ret;
    }

    public static void copyStream(InputStream is, OutputStream os) throws Throwable
    {
        // Copies in 4096-byte chunks until read returns -1; neither stream is closed here, so the
        // caller owns both.
        byte[] buffer = new byte[4096];
        int readSize;
        while ((readSize = is.read(buffer)) != -1)
            os.write(buffer, 0, readSize);
    }

    public static void closeSafely(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                // Close failures are only printed, so one stream failing to close does not stop
                // the next closeSafely call.
                e.printStackTrace();
            }
        }
    }
}
