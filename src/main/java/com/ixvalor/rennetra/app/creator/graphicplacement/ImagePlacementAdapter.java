/*
 * Places image stickers (GIFs, emoji assets and image files) as ImageViews in an
 * ObjectPlacementLayout, and saves and restores their geometry in SharedPreferences keyed by image
 * path. createEditable builds a view and inserts it just below the layout's trash bin. It wires an
 * ObjectTouchDelegate for drag, rotate and removal, plus a pinch listener for resizing, then loads
 * the picture by path type. Each view's tag holds its GraphicImageProperty, which getProperty
 * refreshes from the view's live geometry. Paths created with syncState are queued, have any
 * stored geometry applied at once, and are written back by commit.
 */
package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Priority;
import com.ixvalor.smartjson.OJsonMapper;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.Configuration;
import com.ixvalor.rennetra.app.creator.emojiworld.inappemojis.EmojiPacketLibrary;
import com.ixvalor.rennetra.design.GraphicImageProperty;
import com.rennetra.support.util.ViewUtils;

import java.util.HashSet;
import java.util.Set;

public class ImagePlacementAdapter
{
	private static final String TAG = "ImagePlacementAdapter";

	/**
	 * Bounds for pinch resizing, checked against the new width only; the maximum is twice the
	 * display width.
	 */
	private final int imageMinWidth = ViewUtils.dpToPx(50);
	private final int imageMaxWidth = Configuration.DISPLAY_WIDTH * 2;

	/**
	 * Starting size, centred in the layout, used until saved geometry or a pinch changes it.
	 */
	private final int defImageWidth = ViewUtils.dpToPx(196);
	private final int defImageHeight = ViewUtils.dpToPx(196);

	/**
	 * Decoding size passed to Glide's override for GIFs, independent of the view's size.
	 */
	private final int gifOverrideWidth = ViewUtils.dpToPx(74);
	private final int gifOverrideHeight = ViewUtils.dpToPx(74);

	private SharedPreferences mSharedPreferences;
	/**
	 * Paths whose geometry commit writes back; being a set, a path queued twice is saved once.
	 */
	private final Set<String> mPendingSaveStateObject = new HashSet<String>();

	private ObjectPlacementLayout mObjectPlacementLayout;
	private Context mContext;

	ImagePlacementAdapter(@NonNull Context context, @NonNull ObjectPlacementLayout objectPlacementLayout) {
		mContext = context;
		mObjectPlacementLayout = objectPlacementLayout;

		mSharedPreferences = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	/**
	 * Overwrites the tag's size, position and rotation with the view's current values, so the
	 * returned object (the one stored in the tag) reflects the latest drag, pinch and rotation.
	 * Returns null for views with no property tag.
	 */
	static GraphicImageProperty getProperty(@NonNull ImageView imageView) {
		GraphicImageProperty gip = (GraphicImageProperty) imageView.getTag();
		if(gip == null) return null;

		gip.height = imageView.getHeight();
		gip.width = imageView.getWidth();
		gip.x = (int) imageView.getX();
		gip.y = (int) imageView.getY();
		gip.rotation = imageView.getRotation();

		return gip;
	}

	/**
	 * Size comes from new layout params that carry no gravity; rotation and position come from the
	 * stored values.
	 */
	private void restoreImageProperty(@NonNull ImageView imageView, @NonNull GraphicImageProperty graphicImageProperty) {
		FrameLayout.LayoutParams layoutParams =
				new FrameLayout.LayoutParams(
						graphicImageProperty.width,
						graphicImageProperty.height
				);

		imageView.setRotation(graphicImageProperty.rotation);
		imageView.setX(graphicImageProperty.x);
		imageView.setY(graphicImageProperty.y);

		imageView.setLayoutParams(layoutParams);
	}

	private ImageView createImageView(GraphicImageProperty graphicImageProperty) {
		ImageView imageView = new ImageView(mContext);

		// Inserting at the bin's index keeps the bin drawn above every image and keeps it the last
		// child, which is why the loops over children stop one short.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(defImageWidth, defImageHeight, Gravity.CENTER);
		int position = mObjectPlacementLayout.getItemRemover().getPositionInParent();
		mObjectPlacementLayout.addView(imageView, position, lp);

		setItemRemoverAdapter(imageView, mObjectPlacementLayout.getItemRemover());

		ViewUtils.increaseTouchArea(imageView, ViewUtils.dpToPx(64));
		imageView.setTag(graphicImageProperty);

		return imageView;
	}

	private ImageView getImageViewWithProperty(GraphicImageProperty graphicImageProperty) {
		// Stops before the last child (the bin) and matches by path, so if two views share a path
		// the first in child order is returned.
		for(int i = 0; i < mObjectPlacementLayout.getChildCount() - 1; i++) {

			View view = mObjectPlacementLayout.getChildAt(i);
			if(!(view instanceof ImageView)) continue;

			ImageView imageView = (ImageView) view;
			GraphicImageProperty gip = getProperty(imageView);
			if(gip != null && gip.path.equals(graphicImageProperty.path)) {
				return imageView;
			}
		}

		return null;
	}

	public void createEditable(@NonNull String imagePath, boolean syncState) {
		GraphicImageProperty graphicImageProperty = new GraphicImageProperty();
		graphicImageProperty.path = imagePath;

		ImageView imageView = createImageView(graphicImageProperty);

		// Type is chosen by path: suffix "gif.0" loads a GIF through Glide (type 1), prefix
		// "emojis/" loads an emoji asset (type 4), anything else is decoded as a file (type 2). A
		// path matching both checks is treated as a GIF. The values are single bits, so
		// getPlacedImageList can filter with OR-ed masks.
		if(imagePath.endsWith("gif.0")) {
			setupGIFImage(imagePath, imageView);
			graphicImageProperty.imageType = 1;
		}
		else if(imagePath.startsWith("emojis/")) {
			setupAssetImage(imagePath, imageView);
			graphicImageProperty.imageType = 4;
		}
		else {
			setupImageFile(imagePath, imageView);
			graphicImageProperty.imageType = 2;
		}

		// Stored geometry is applied right away and replaces the default size and centring; a path
		// with nothing stored keeps the defaults.
		if(syncState) {
			mPendingSaveStateObject.add(imagePath);
			restoreSavedPropertyState(imageView, imagePath);
		}
	}

	private void restoreSavedPropertyState(ImageView imageView, String imagePath) {
		// Returns early when nothing is stored for this path. A stored value that fails to map is
		// ignored, so the view keeps its default placement.
		String jstr = mSharedPreferences.getString(imagePath, null);
		if(jstr == null) return;

		try {
			GraphicImageProperty gip = OJsonMapper.mapOne(GraphicImageProperty.class, jstr);
			restoreImageProperty(imageView, gip);
		}
		catch(Exception e) {
		}
	}

	/**
	 * For each queued path, finds the view still placed and stores its tag as JSON under that
	 * path. The lookup's getProperty call has already refreshed the tag with current geometry
	 * before it is serialised. Paths whose view was removed are skipped, so their previously
	 * stored value stays. apply writes asynchronously.
	 */
	public void commit() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		for(String path: mPendingSaveStateObject) {
			// Throwaway property that only carries the path for the lookup.
			GraphicImageProperty gip = new GraphicImageProperty(path);

			ImageView imageView = getImageViewWithProperty(gip);
			if(imageView == null) continue;

			Object tag = imageView.getTag();
			String jstr = OJsonMapper.toJSON(tag);
			if(jstr == null) continue;

			editor.putString(path, jstr);
		}

		editor.apply();
	}

	private void setupGIFImage(String imagePath, final ImageView imageView) {
		Glide
				.with(mContext)
				.load(imagePath)
				.asGif()
				.placeholder(R.drawable.sticker_image_adapter_placeholder)
				.priority(Priority.IMMEDIATE)
				.override(gifOverrideWidth, gifOverrideHeight)
				// Not into(imageView): Glide would keep its request in the view's tag, which holds the property.
				.into(new SimpleTarget<GifDrawable>() {
					@Override
					public void onLoadStarted(Drawable placeholder) {
						imageView.setImageDrawable(placeholder);
					}

					@Override
					public void onResourceReady(GifDrawable gif, GlideAnimation<? super GifDrawable> animation) {
						imageView.setImageDrawable(gif);
						// A GifDrawable does not animate until started.
						gif.start();
					}
				});
	}

	private void setupAssetImage(String imagePath, ImageView imageView) {
		imageView.setImageBitmap(EmojiPacketLibrary.getEmojiImage(mContext, imagePath));
	}

	private void setupImageFile(String imagePath, ImageView imageView) {
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setItemRemoverAdapter(ImageView imageView, ObjectDisposerAdapter removerAdapter) {
		ObjectTouchDelegate delegate =
				new ObjectTouchDelegate(mContext, removerAdapter, new MyScaleListener(imageView));

		imageView.setOnTouchListener(delegate);
	}

	private class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private ImageView mImageView;

		MyScaleListener(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The change in span, in pixels, is added to both width and height, so resizing is
			// additive rather than proportional: a 300x200 view whose span grows by 20 becomes
			// 320x220. Returning true even for a rejected step makes the detector measure the next
			// step from the current span, so growth past the bounds is dropped rather than
			// accumulated.
			float factor = detector.getCurrentSpan() - detector.getPreviousSpan();

			ViewGroup.LayoutParams vlp = mImageView.getLayoutParams();

			int newWidth = (int) (mImageView.getWidth() + factor);
			if(newWidth < imageMinWidth) return true;
			if(newWidth > imageMaxWidth) return true;

			vlp.width = newWidth;
			vlp.height = (int) (mImageView.getHeight() + factor);

			mImageView.setLayoutParams(vlp);

			ViewGroup.LayoutParams dimen = mImageView.getLayoutParams();
			dimen.width = (int) (mImageView.getWidth() + factor);
			dimen.height = (int) (mImageView.getHeight() + factor);
			mImageView.setLayoutParams(dimen);

			return true;
		}
	}
}
