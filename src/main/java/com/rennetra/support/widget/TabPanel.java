package com.rennetra.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabPanel {

    private LinearLayout tabBarLayout;
    private TabListener tabListener;
    private List<Tab> tabList;

    private @StyleRes int tabViewStyleRes;
    private @StyleRes int tabBarStyleRes;

    private int textColorSelected;
    private int textColorUnselected;

    private HorizontalScrollView horizontalScrollView;

    private int currentTab;
    private Context context;

    public class Tab {
        private String text;
        private Drawable drawable;
        private View view;
    }

    public interface TabListener {
        void onSelected(int position, Tab tab);
    }

    public TabPanel(Context context) {
        this.currentTab = 0;
        this.context = context;
        this.tabList = new ArrayList<>();
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Appends a new tab to the panel.
     *
     * @param text Tab name.
     * @return The tab created.
     */
    public Tab newTab(String text) {
        Tab tab = new Tab();
        tab.text = text;
        tabList.add(tab);
        return tab;
    }

    /**
     * Appends a new tab to the panel.
     *
     * @param drawable Image used for the tab.
     * @return The tab created.
     */
    public Tab newTab(Drawable drawable) {
        Tab tab = new Tab();
        tab.drawable = drawable;
        tabList.add(tab);
        return tab;
    }


    public void setTextSelectedColor(@ColorInt int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    public void setTextUnselectedColor(@ColorInt int textColorUnselected) {
        this.textColorUnselected = textColorUnselected;
    }

    /**
     * Sets tab style. Style must be applied only to tab elements.
     *
     * @param styleRes Resource ID of the style to apply.
     */
    public void setTabStyle(@StyleRes int styleRes) {
        tabViewStyleRes = styleRes;
    }

    /**
     * Sets tab-bar style. Style must be applied only to tab-bar elements.
     *
     * @param styleRes Resource ID of the style to apply.
     */
    public void setTabBarStyle(@StyleRes int styleRes) {
        tabBarStyleRes = styleRes;
    }


    private View prepare() {
        tabBarLayout = new LinearLayout(new ContextThemeWrapper(context,
                tabBarStyleRes), null, 0);
        tabBarLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        for (int i = 0; i < tabList.size(); i++) {
            Tab tab = tabList.get(i);

            if (tab.text != null) {
                tab.view = handleTabAsText(tab, i);
            }

            if (tab.drawable != null) {
                tab.view = handleTabAsImage(tab, i);
            }
            tab.view.setLayoutParams(params);
            tabBarLayout.addView(tab.view);
        }

        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.addView(tabBarLayout);
        return horizontalScrollView;
    }


    private View handleTabAsText(final Tab tab, final int position) {
        final Button tabButton =
                new Button(new ContextThemeWrapper(context, tabViewStyleRes), null, 0);
        tabButton.setText(tab.text);
        tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Tab tmpTab : tabList) {
                    if (tmpTab.view instanceof Button) {
                        Button tmpButton = (Button)tmpTab.view;
                        if (textColorUnselected != 0) {
                            tmpButton.setTextColor(textColorUnselected);
                        }
                        tmpButton.setSelected(false);
                    }
                }
                if (textColorSelected != 0) {
                    tabButton.setTextColor(textColorSelected);
                }
                tab.view.setSelected(true);
                if (tabListener != null) {
                    tabListener.onSelected(position, tabList.get(position));
                }
            }
        });
        return tabButton;
    }

    private View handleTabAsImage(final Tab tab, final int position) {
        final LinearLayout linearLayout =
                new LinearLayout(new ContextThemeWrapper(context, tabViewStyleRes), null, 0);
        linearLayout.setGravity(Gravity.CENTER);
        final ImageView imageView = new ImageView(context);
        linearLayout.addView(imageView);
        imageView.setImageDrawable(tab.drawable);
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Tab tmpTab : tabList) {
                    if (tmpTab.view instanceof LinearLayout) {
                        ((LinearLayout)tmpTab.view).getChildAt(0).setSelected(false);
                        tmpTab.view.setSelected(false);
                    }
                }
                imageView.setSelected(true);
                imageView.performClick();
                tab.view.setSelected(true);
                if (tabListener != null) {
                    tabListener.onSelected(position, tabList.get(position));
                }
            }
        });

        return linearLayout;
    }

    /**
     * Selects tab at specified position.
     *
     * @param index Position of the tab to select.
     */
    public void selectTab(int index) {
        tabBarLayout.getChildAt(currentTab).setSelected(false);
        View tabLayout = tabBarLayout.getChildAt(index);

        tabLayout.callOnClick();

        tabLayout.setSelected(true);
        int screenWidth = horizontalScrollView.getMeasuredWidth();
        int tabWidth = tabLayout.getRight() - tabLayout.getLeft();
        int tabRight = tabLayout.getRight();
        int tabLeft = tabLayout.getLeft();
        if (index > currentTab) {
            if (tabRight + tabWidth > screenWidth) {
                horizontalScrollView.smoothScrollTo(tabRight + tabWidth, 0);
            }
        } else {
            horizontalScrollView.smoothScrollTo(tabLeft - tabWidth, 0);
        }
        currentTab = index;
    }

    /**
     * Gets a view/button from the tab-bar at specified position.
     *
     * @param position position. Counter starts from left to right.
     * @return View at the specified position.
     */
    public View getTabView(int position) {
        return tabBarLayout.getChildAt(position);
    }

    /**
     * Changes text of a tab.
     *
     * @param tab  Index of the tab to change.
     * @param textId Resource ID of the text to set.
     */
    public void setText(int tab, @StringRes int textId) {
        setText(tab, context.getString(textId));
    }

    /**
     * Changes text of a tab.
     *
     * @param tab Index of the tab to change.
     * @param text Text to set.
     */
    public void setText(int tab, String text) {
        Tab tabObj = tabList.get(tab);
        ((Button)tabObj.view).setText(tabObj.text = text);
    }

    /**
     * Gets the count of tabs in the panel.
     *
     * @return Number of tabs.
     */
    public int getTabCount() {
        return tabBarLayout.getChildCount();
    }

    /**
     * Gets a view that represents this panel. The returned view must be used to add the panel to the
     * activity. Can only be invoked once.
     *
     * @return View associated to the panel.
     */
    public View getView() {
        return prepare();
    }
}
