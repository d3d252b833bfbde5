/*
 * Reads an input stream to its end in 1024-byte chunks, gathers the bytes in memory and decodes
 * them as UTF-8. The caller still owns the stream and must close it.
 */
package com.rennetra.systememoji.stickerdesign.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil
{

    public static String toUTF8String(InputStream inputStream)throws IOException
    {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Only the count returned by each read is copied; -1 marks the end of the stream.
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        // Decoding once at the end keeps multi-byte characters that were split across chunks
        // intact.
        return result.toString("UTF-8");
    }


}
