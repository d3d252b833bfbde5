/*
 * Shows colour swatches in a grid and reports a tapped swatch to the host activity. The list comes
 * from the shared ColorBackgroundPacket instance. Each item's backgroundUrl is parsed as a colour
 * string and painted on a CircularColorView. onAttach checks and stores the callback, onCreateView
 * finds the grid, and onActivityCreated builds the adapter and fills it, in that order. Subclasses
 * can change the row layout, the filling step, or reach the grid through the protected hooks.
 */
package com.ixvalor.rennetra.app.creator.graphicbackground.colorbackground;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.graphicbackground.BackgroundListFragment;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.rennetra.support.widget.BaseAdapter;
import com.rennetra.support.widget.CircularColorView;

import java.util.List;

public class ColorBackgroundFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static ColorBackgroundFragment instantiate() {

        return new ColorBackgroundFragment();
    }

    private MyAdapter mColorListAdapter;
    protected GridView gridView;
    /**
     * Taken from the activity in onAttach; every tap is reported through it.
     */
    private BackgroundListFragment.Callback mCallback;
    private ColorBackgroundPacket mColorBackgroundPacket;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A null context also fails this check and throws.
        if(!(context instanceof BackgroundListFragment.Callback)) {
            throw new IllegalArgumentException("Context must implement BackgroundListFragment.Callback");
        }

        mCallback = (BackgroundListFragment.Callback) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_color_background, container, false);

        gridView = view.findViewById(R.id.gridview);

        return view;
    }

    protected GridView getGridView() {
        return gridView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, so populateColorList can only be used from this point on.
        mColorListAdapter = new MyAdapter(getContext());
        gridView.setAdapter(mColorListAdapter);
        gridView.setOnItemClickListener(this);

        // The same packet instance is kept, so later taps update the packet this list was read
        // from.
        mColorBackgroundPacket = ColorBackgroundPacket.getInstance();
        List<MediaBackgroundProperty> colorList = mColorBackgroundPacket.getColorList();
        populateColorList(colorList);

    }

    protected void populateColorList(List<MediaBackgroundProperty> colorList) {
        mColorListAdapter.addHandlers(colorList);
        mColorListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position is passed to the shared packet before the selected property is
        // reported.
        mColorBackgroundPacket.movePosition(position);
        MediaBackgroundProperty data = (MediaBackgroundProperty) parent.getItemAtPosition(position);
        mCallback.onBackgroundSelected(data);
    }

    /**
     * The position is ignored here. An override may pick a layout per row, but each layout must
     * contain R.id.img_background.
     */
    protected int getAdapterLayoutViewId(int position) {
        return R.layout.adp_color_background;
    }


    /**
     * An inner class, so getView calls the fragment's getAdapterLayoutViewId, including any
     * subclass override.
     */
    public class MyAdapter extends BaseAdapter<MediaBackgroundProperty> {

        MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, LayoutInflater inflater) {
            View view;
            ViewHolder viewHolder;
            // A new row is inflated and its holder is stored as the tag. A recycled row reuses the
            // holder from its tag and skips findViewById.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with no parent, so layout parameters on the layout's root are not
                // applied.
                view = inflater.inflate(getAdapterLayoutViewId(position), null, false);
                viewHolder.imageView = view.findViewById(R.id.img_background);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Color.parseColor takes forms such as "#RRGGBB" and "#AARRGGBB", for example
            // "#FF0000" gives 0xFFFF0000. An unknown string throws IllegalArgumentException.
            int color = Color.parseColor(getItem(position).backgroundUrl);
            viewHolder.imageView.setBackgroundColor(color);
            return view;
        }

        private class ViewHolder {
            CircularColorView imageView;
        }
    }



}
