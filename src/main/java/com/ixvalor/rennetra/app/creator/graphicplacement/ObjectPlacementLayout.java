/*
 * FrameLayout that hosts placed images and text, each handled by its own adapter, together with
 * the disposer's trash bin. The disposer is created first because both placement adapters insert
 * views at the bin's index through getItemRemover. The placed image and text lists are read back
 * by walking the children and taking each view's property from its tag.
 */
package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvalor.rennetra.design.GraphicImageProperty;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.rennetra.support.widget.RennetraTextView;

import java.util.ArrayList;
import java.util.List;

public class ObjectPlacementLayout extends FrameLayout
{
	private ObjectDisposerAdapter mObjectDisposerAdapter;
	private ImagePlacementAdapter mImagePlacementAdapter;
	private TextPlacementAdapter mTextPlacementAdapter;

	public ObjectPlacementLayout(Context context) {
		this(context, null);
	}

	public ObjectPlacementLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ObjectPlacementLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	public ObjectDisposerAdapter getItemRemover() {
		return mObjectDisposerAdapter;
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mObjectDisposerAdapter = new ObjectDisposerAdapter(context, this);
		mImagePlacementAdapter = new ImagePlacementAdapter(getContext(), this);
		mTextPlacementAdapter = new TextPlacementAdapter(getContext(), this);
	}

	public ImagePlacementAdapter image() {
		return mImagePlacementAdapter;
	}

	/**
	 * The overwrite flag is set on every call, and text() resets it to false, so it holds only
	 * until the next call.
	 */
	public TextPlacementAdapter text(boolean overwrite) {
		mTextPlacementAdapter.setUseSingleEditor(overwrite);
		return mTextPlacementAdapter;
	}

	public TextPlacementAdapter text() {
		return text(false);
	}

	public List<GraphicImageProperty> getPlacedImageList(int filters) {
		List<GraphicImageProperty> gImageList = new ArrayList<>();

		// Stops before the last child, which is the trash bin.
		for(int i = 0; i < getChildCount()-1; i++) {
			View view = getChildAt(i);
			if(!(view instanceof ImageView)) continue;

			GraphicImageProperty gip = ImagePlacementAdapter.getProperty((ImageView) view);
			if(gip == null) continue;

			// The index counts every child, images and text alike, so it records drawing order
			// across both kinds.
			gip.placementPosition = i;

			// An image is kept when all its type bits fall within filters: filters 3 takes GIFs
			// (1) and files (2) but not emoji assets (4).
			if((gip.imageType & filters) == gip.imageType) {
				gImageList.add(gip);
			}
		}

		return gImageList;
	}

	public List<GraphicTextProperty> getPlacedTextList() {
		List<GraphicTextProperty> gtextList = new ArrayList<>();

		// Same walk as for images, stopping short of the bin; text properties are not filtered by
		// type.
		for(int i = 0; i < getChildCount()-1; i++) {
			View view = getChildAt(i);
			if(!(view instanceof RennetraTextView)) continue;

			GraphicTextProperty gtp = TextPlacementAdapter.getProperty((RennetraTextView) view);
			if(gtp == null) continue;

			gtp.placementPosition = i;
			gtextList.add(gtp);
		}

		return gtextList;
	}

}
