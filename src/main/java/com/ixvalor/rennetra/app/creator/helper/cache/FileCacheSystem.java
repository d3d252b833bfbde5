package com.ixvalor.rennetra.app.creator.helper.cache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.rennetra.support.util.FileUtil;
import com.rennetra.support.widget.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Disk cache of downloaded files in a hidden directory, keyed by URL. Instances opened on the same
 * directory see each other's files.
 */
public class FileCacheSystem {

    private static final Logger logger = Logger.getInstance("FileCacheSystem");

    private final String mDirName;
    private final long mMaxBytes;
    private DiskLruCache mDiskLruCache;

    public FileCacheSystem(String dirName, long maxBytes) {
        mDirName = dirName;
        mMaxBytes = maxBytes;
    }

    /**
     * Opens the cache; on failure the cache stays closed and nothing counts as cached.
     */
    public void openIgnoreError() {
        try {
            mDiskLruCache = DiskLruCache.open(new File(FileUtil.hiddenDirectory(mDirName)), 1, 1, mMaxBytes);
        } catch (IOException e) {
            logger.e("openIgnoreError " + mDirName, e);
        }
    }

    public boolean isCached(String url) {
        return getCacheFile(url) != null;
    }

    /**
     * Local path of the cached file of url, or null when it is not cached.
     */
    public String getCacheFile(String url) {
        if (mDiskLruCache == null || url == null) return null;
        File file = new File(mDiskLruCache.getDirectory(), key(url) + ".0");
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Opens the cached file of url, downloading it into the cache first when missing. Blocks, so
     * call it off the main thread.
     */
    public synchronized InputStream getInputStream(String url) throws IOException {
        if (mDiskLruCache == null) throw new IOException("Cache is not open: " + mDirName);
        if (!isCached(url)) {
            DiskLruCache.Editor editor = mDiskLruCache.edit(key(url));
            try (InputStream in = new URL(url).openStream(); OutputStream out = editor.newOutputStream(0)) {
                FileUtil.copy(in, out);
            } catch (IOException e) {
                editor.abort();
                throw e;
            }
            editor.commit();
        }
        return new FileInputStream(getCacheFile(url));
    }

    public void release() {
        if (mDiskLruCache == null) return;
        try {
            mDiskLruCache.close();
        } catch (IOException e) {
            logger.e("release " + mDirName, e);
        }
        mDiskLruCache = null;
    }

    /**
     * The URL's hash plus its tail in key characters, so the cached file name still ends with the
     * extension ("...gif.0" marks a GIF for ImagePlacementAdapter).
     */
    private static String key(String url) {
        String name = url.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]+", "_");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest)) + "-" + name.substring(Math.max(0, name.length() - 31));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
