package com.ixvalor.rennetra.app.creator.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvalor.rennetra.app.creator.helper.cache.FileCacheSystem;
import com.rennetra.support.widget.BaseAdapter;
import com.rennetra.support.widget.Logger;

import java.io.InputStream;

/**
 * Adapter of image items. The item layout's root is a ViewGroup whose first child is the
 * ImageView and whose second child is the progress shown until the image is loaded. Item view
 * types other than 0 come from getCustomView.
 */
public abstract class AbsImageListAdapter<T> extends BaseAdapter<T> {

    private static final Logger logger = Logger.getInstance("AbsImageListAdapter");

    private final FileCacheSystem mFileCacheSystem;
    private final int mItemLayout;

    public AbsImageListAdapter(Context context, FileCacheSystem fileCacheSystem, int itemLayout) {
        super(context);
        mFileCacheSystem = fileCacheSystem;
        mItemLayout = itemLayout;
    }

    protected abstract String getImageResource(int position);

    @Override
    public View getView(int position, View convertView, LayoutInflater inflater) {
        if (getItemViewType(position) != 0) {
            return getCustomView(position, convertView, inflater);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(mItemLayout, null, false);
            holder = new ViewHolder();
            holder.contentView = (ViewGroup) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String resource = getImageResource(position);
        holder.resource = resource;
        ImageView imageView = (ImageView) holder.contentView.getChildAt(0);
        boolean loaded = loadImage(position, resource, imageView, holder);
        holder.contentView.getChildAt(1).setVisibility(loaded ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Shows the image of a URL from the cache, downloading it first when missing. Returns true when
     * the image is shown at once, false while it is loading.
     */
    protected boolean loadImage(int position, String imageResourceStr, ImageView imageView, ViewHolder holder) {
        String file = mFileCacheSystem.getCacheFile(imageResourceStr);
        if (file != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file));
            return true;
        }
        // A view bound again while its image is loading keeps that one load.
        if (!imageResourceStr.equals(holder.loading)) {
            imageView.setImageDrawable(null);
            holder.loading = imageResourceStr;
            new ImageLoader(imageResourceStr, imageView, holder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return false;
    }

    /**
     * The view of items whose view type is not 0.
     */
    protected View getCustomView(int position, View convertView, LayoutInflater inflater) {
        return convertView;
    }

    protected static class ViewHolder {
        public ViewGroup contentView;
        private String resource;
        private String loading;
    }

    private class ImageLoader extends AsyncTask<Void, Void, Bitmap> {
        private final String mUrl;
        private final ImageView mImageView;
        private final ViewHolder mHolder;

        ImageLoader(String url, ImageView imageView, ViewHolder holder) {
            mUrl = url;
            mImageView = imageView;
            mHolder = holder;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream in = mFileCacheSystem.getInputStream(mUrl)) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                logger.e("ImageLoader " + mUrl, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (mUrl.equals(mHolder.loading)) mHolder.loading = null;
            // The view may have been recycled for another item meanwhile.
            if (!mUrl.equals(mHolder.resource)) return;
            mImageView.setImageBitmap(bitmap);
            mHolder.contentView.getChildAt(1).setVisibility(View.GONE);
        }
    }
}
