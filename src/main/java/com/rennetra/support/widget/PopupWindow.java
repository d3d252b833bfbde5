/*
 * Wraps a modal ListPopupWindow, anchored to the given view and 140 dp wide, whose rows are
 * strings held in an ArrayAdapter. Rows are added with addString. The show method stores the
 * listener and opens the list. A row click dismisses the popup and then passes the row's position
 * and string to that listener.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.rennetra.support.R;
import com.rennetra.support.util.ViewUtils;

public class PopupWindow implements AdapterView.OnItemClickListener {

    private ArrayAdapter<String> mAdapter;
    private ListPopupWindow listPopupWindow;
    private PopupClickListener optionListener;


    public PopupWindow(Context context, View targetView) {
        mAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_dropdown);
        listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAdapter(mAdapter);
        listPopupWindow.setWidth(ViewUtils.dpToPx(140));
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(this);
        listPopupWindow.setAnchorView(targetView);

    }

    public void show(PopupClickListener optionListener) {
        // The listener is replaced on each show, so a click reports to the one passed most
        // recently. With null, a click only dismisses.
        this.optionListener = optionListener;
        listPopupWindow.show();
    }

    public void addString(String section) {
        mAdapter.add(section);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listPopupWindow.dismiss();

        if (optionListener != null) {
            // The string is read from the adapter at the clicked position, so it matches the row
            // that addString put there.
            optionListener.onAction(position, mAdapter.getItem(position));
        }
    }


    public interface PopupClickListener {
        void onAction(int position, String value);
    }
}
