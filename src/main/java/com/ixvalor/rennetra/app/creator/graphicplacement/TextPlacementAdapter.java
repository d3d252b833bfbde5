package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvalor.rennetra.app.creator.storymedia.texteditor.EditorMarkup;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.RennetraTextView;

/**
 * Places texts into an ObjectPlacementLayout, each a RennetraTextView tagged with its property.
 * A tapped text is the one the next createEditable updates, so an edited text is not doubled. In
 * single-editor mode the layout's one text is updated, and stays the text to update next.
 */
public class TextPlacementAdapter
{
	private final Context mContext;
	private final ObjectPlacementLayout mObjectPlacementLayout;
	private boolean mUseSingleEditor;
	private Callback mCallback;
	private RennetraTextView mEditingTextView;

	TextPlacementAdapter(@NonNull Context context, @NonNull ObjectPlacementLayout objectPlacementLayout) {
		mContext = context;
		mObjectPlacementLayout = objectPlacementLayout;
	}

	void setUseSingleEditor(boolean useSingleEditor) {
		mUseSingleEditor = useSingleEditor;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Refreshes the tag's geometry from the view and returns the tag itself; null without a tag.
	 */
	static GraphicTextProperty getProperty(@NonNull RennetraTextView textView) {
		GraphicTextProperty gtp = (GraphicTextProperty) textView.getTag();
		if(gtp == null) return null;

		gtp.height = textView.getHeight();
		gtp.width = textView.getWidth();
		gtp.x = (int) textView.getX();
		gtp.y = (int) textView.getY();
		gtp.rotation = textView.getRotation();

		return gtp;
	}

	/**
	 * Shows the property's markup in the text to update, or in a new text. A text left empty is
	 * taken out of the layout when the builder says removeIfEmpty; it is still returned.
	 */
	public RennetraTextView createEditable(@NonNull GraphicTextProperty property, @NonNull Builder builder) {
		RennetraTextView textView = mEditingTextView;
		if(mUseSingleEditor && textView == null) textView = findFirstText();
		if(textView == null) textView = createTextView(builder);
		mEditingTextView = mUseSingleEditor ? textView : null;

		bindText(textView, property, builder);

		if(builder.removeIfEmpty && TextUtils.isEmpty(EditorMarkup.getText(property.text))) {
			mObjectPlacementLayout.removeView(textView);
		}
		return textView;
	}

	private RennetraTextView findFirstText() {
		for(int i = 0; i < mObjectPlacementLayout.getChildCount(); i++) {
			View view = mObjectPlacementLayout.getChildAt(i);
			if(view instanceof RennetraTextView) return (RennetraTextView) view;
		}
		return null;
	}

	@SuppressLint("ClickableViewAccessibility")
	private RennetraTextView createTextView(Builder builder) {
		RennetraTextView textView = new RennetraTextView(mContext);
		textView.setGravity(Gravity.CENTER);

		// Goes in at the trash bin's index so the bin stays the last child.
		int position = mObjectPlacementLayout.getItemRemover().getPositionInParent();
		mObjectPlacementLayout.addView(textView, position, layoutParams(builder));

		if(builder.draggable) {
			ObjectTouchDelegate delegate = new ObjectTouchDelegate(mContext,
					mObjectPlacementLayout.getItemRemover(), new ScaleGestureDetector.SimpleOnScaleGestureListener());
			delegate.setClickGestureListener(mTextClickListener);
			textView.setOnTouchListener(delegate);
		}
		else {
			textView.setOnClickListener(mTextClickListener);
		}
		return textView;
	}

	private static FrameLayout.LayoutParams layoutParams(Builder builder) {
		return new FrameLayout.LayoutParams(builder.editorViewWidth, builder.editorViewHeight, Gravity.CENTER);
	}

	private void bindText(RennetraTextView textView, GraphicTextProperty property, Builder builder) {
		textView.setTag(property);
		textView.setLayoutParams(layoutParams(builder));
		if(builder.editorViewHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// Auto-size fits a fixed height and changes the size after measuring, so a wrapping text
			// would be cut: it takes the smallest size, the one auto-size settles on at that height.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.minTextSize);
		}
		else {
			// Max first: a min above the current max would be rejected.
			textView.setAutoResizeMaxTextSize(builder.maxTextSize);
			textView.setAutoResizeMinTextSize(builder.minTextSize);
		}

		String color = EditorMarkup.getValue("(&#c[-0-9]+;)", property.text);
		if(color != null) textView.setTextColor(0xFF000000 | Integer.parseInt(color));

		String gravity = EditorMarkup.getValue("(&#g[0-9]+;)", property.text);
		if(gravity != null) textView.setGravity(Integer.parseInt(gravity));

		String typeface = EditorMarkup.getValue("(&#t[^;]+;)", property.text);
		if(typeface != null) textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), typeface));

		if(builder.enableTextShadow) textView.setShadowLayer(ViewUtils.dpToPx(4), 0, ViewUtils.dpToPx(1), 0x99000000);
		else textView.setShadowLayer(0, 0, 0, 0);

		textView.setText(EditorMarkup.getText(property.text));
	}

	private final View.OnClickListener mTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mEditingTextView = (RennetraTextView) view;
			if(mCallback != null) mCallback.onTextEditorSelected(mEditingTextView, getProperty(mEditingTextView));
		}
	};

	public interface Callback {
		void onTextEditorSelected(RennetraTextView textView, GraphicTextProperty textProperty);
	}

	/**
	 * How new texts are laid out: size in px or layout constants, text size range in px, whether
	 * they can be dragged, and whether an empty text is removed.
	 */
	public static class Builder {
		private int editorViewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int editorViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int maxTextSize = ViewUtils.dpToPx(45);
		private int minTextSize = ViewUtils.dpToPx(12);
		private boolean draggable = true;
		private boolean removeIfEmpty = true;
		private boolean enableTextShadow;

		public Builder setEditorViewWidth(int width) {
			editorViewWidth = width;
			return this;
		}

		public Builder setEditorViewHeight(int height) {
			editorViewHeight = height;
			return this;
		}

		public Builder setMaxTextSize(int size) {
			maxTextSize = size;
			return this;
		}

		public Builder setMinTextSize(int size) {
			minTextSize = size;
			return this;
		}

		public Builder setDraggable(boolean draggable) {
			this.draggable = draggable;
			return this;
		}

		public Builder removeIfEmpty(boolean remove) {
			removeIfEmpty = remove;
			return this;
		}

		public Builder setEnableTextShadow(boolean enable) {
			enableTextShadow = enable;
			return this;
		}
	}
}
