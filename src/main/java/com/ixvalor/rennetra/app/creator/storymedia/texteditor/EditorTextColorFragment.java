/*
 * Builds a row of circular swatches, one for each entry of COLORS, and reports the tapped colour
 * to the host through Callback. Each swatch carries its colour as its view tag, so onClick needs
 * no lookup and the list is never searched.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvalor.rennetra.R;
import com.rennetra.support.widget.CircularColorView;

/**
 * A row of text colours. A tap reports the colour to the host activity.
 */
public class EditorTextColorFragment extends Fragment implements View.OnClickListener {

    /**
     * Swatches are added in this order; adding an int colour here adds a swatch.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63};
    private Callback mCallback;

    public static EditorTextColorFragment instantiate() {
        return new EditorTextColorFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Callback)) {
            throw new ClassCastException("Context must implement EditorTextColorFragment.Callback");
        }
        mCallback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_editor_text_color, container, false);
        LinearLayout colorList = view.findViewById(R.id.color_list);
        // One size is used for both width and height, so each swatch is square. A quarter of it
        // goes on every side: for example, 40 px gives 10 px margins and 20 px between neighbours.
        int size = getResources().getDimensionPixelSize(R.dimen.editor_color_size);
        for (int color : COLORS) {
            CircularColorView colorView = new CircularColorView(getContext());
            colorView.setBackgroundColor(color);
            // Stored boxed as an Integer; onClick casts it back.
            colorView.setTag(color);
            colorView.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            colorList.addView(colorView, params);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the swatch views have this listener, so every tag reaching here is an Integer.
        mCallback.onColorSelected((Integer) v.getTag());
    }

    public interface Callback {
        void onColorSelected(int color);
    }
}
