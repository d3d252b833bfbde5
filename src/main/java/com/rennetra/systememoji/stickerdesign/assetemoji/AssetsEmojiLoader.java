/*
 * Glide asks getResourceFetcher for a new fetcher per request. Its loadData makes sure the icon
 * for the path exists through AssetEmojiIconUtil, then opens the icon's stream and keeps it, and
 * cleanup closes that stream once Glide is done with it. getId returns the relative path, so Glide
 * keys its cache on the path.
 */
package com.rennetra.systememoji.stickerdesign.assetemoji;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide loader for asset emojis by relative path. An SVG is read from its PNG icon, created on
 * first use.
 */
public class AssetsEmojiLoader implements StreamModelLoader<AssetsEmojiLoader.Load> {

    private final Context mContext;

    public AssetsEmojiLoader(Context context) {
        // The application context is kept, so a loader that outlives an activity does not hold on
        // to it.
        mContext = context.getApplicationContext();
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final Load model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private InputStream mStream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                if (!AssetEmojiIconUtil.isIconExists(mContext, model.relativePath)) {
                    AssetEmojiIconUtil.createIcon(mContext, model.relativePath);
                }
                mStream = AssetEmojiIconUtil.getIconStream(mContext, model.relativePath);
                return mStream;
            }

            @Override
            public void cleanup() {
                try {
                    if (mStream != null) mStream.close();
                } catch (IOException ignored) {
                }
            }

            @Override
            public String getId() {
                return model.relativePath;
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Load {
        private final String relativePath;

        public Load(String relativePath) {
            this.relativePath = relativePath;
        }
    }
}
