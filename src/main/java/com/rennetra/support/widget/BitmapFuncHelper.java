package com.rennetra.support.widget;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Moves pixels through a file named temp.tmp in external storage, so it needs storage access, and
 * concurrent calls share that one file.
 */
public class BitmapFuncHelper {

    // Utility method to convert bitmap from being immutable to being mutable
    public static Bitmap convertToMutable(Bitmap bm) throws IOException {
        //this is the file going to use temporally to save the bytes.
        // This file will not be a image, it will store the raw image data.
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temp.tmp");

        //Open an RandomAccessFile
        //Make sure you have added uses-permission
        //android:name="android.permission.WRITE_EXTERNAL_STORAGE"
        //into AndroidManifest.xml file
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

        // get the width and height of the source bitmap.
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap.Config type = bm.getConfig();

        //Copy the byte to the file
        FileChannel channel = randomAccessFile.getChannel();
        //注意Android中是按照行来存的
        MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, bm.getRowBytes()*height);
        // The mapping is rowBytes times height, which covers any row padding: 100x50 ARGB_8888
        // maps 400 * 50 = 20000 bytes.
        bm.copyPixelsToBuffer(map);
        //recycle the source bitmap, this will be no longer used.
        bm.recycle();
        // The bitmap passed in is recycled above and must not be used again; callers keep only the
        // returned bitmap.
        System.gc();// try to force the bytes from the imgSource to be released

        //Create a new bitmap to load the bitmap again. Probably the memory will be available.
        bm = Bitmap.createBitmap(width, height, type);
        ((Buffer) map).position(0);
        //load it back from temporary
        bm.copyPixelsFromBuffer(map);
        //close the temporary file and channel , then delete that also
        channel.close();
        randomAccessFile.close();

        //delete the temporary file
        file.delete();
        return bm;
    }
}
