/*
 * Holds a list of items for an AdapterView and leaves row creation to subclasses through getView
 * with a LayoutInflater. The list passed in is stored as given and getItems returns that same
 * list, so outside changes show through. The add, replace and remove methods change only the list;
 * the view picks them up after notifyDataSetChanged. onItemEmpty is a hook called when the list is
 * null or empty at construction and whenever getView runs on an empty list.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建Adapter要处理的过程
 * Flow processing when create an Adapter
 * getCount()
 * getItem(int)
 * getItemId(int)
 * getView(int , View , ViewGroup)
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    private List<T> items;

    private Context context;
    private LayoutInflater inflater;

    public BaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * onItemEmpty can run from this constructor, before a subclass constructor body, so an
     * override must not rely on subclass fields.
     */
    public BaseAdapter(Context context , List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);

        if (this.items == null || this.items.size() <= 0) {
            onItemEmpty();
        }
    }

    public void addHandler(T handler) {
        items.add(handler);
    }

    public void addHandler(int position, T handler) {
        items.add(position, handler);
    }

    public void addHandlers(List<T> handlers) {
        items.addAll(handlers);
    }

    public void addHandlers(T[] handlers) {
        for (T handler : handlers) {
            items.add(handler);
        }
    }

    /**
     * 从指定位置添加列
     * @param index
     * @param handlers
     */
    public void addHandlers(int index, List<T> handlers) {
        items.addAll(index, handlers);
    }

    /**
     * 如果不存在列表中则补充 否则设置指定列表属性;
     * @param handler
     * @param index
     */
    public void addOrReplaceHandler(T handler, int index) {
        // setHandler replaces the first equal item in place; only when none is equal is handler
        // inserted at index, which must lie in 0..size or add throws IndexOutOfBoundsException.
        if (!setHandler(handler)) {
            addHandler(index, handler);
        }
    }

    /**
     * 替换或者追加制定给定列表项 (handler的equal方法的改写是该方法功能实现的基础)
     * @param handler
     */
    public void addOrReplaceHandler(T handler) {
        if (!setHandler(handler)) {
            addHandler(handler);
        }
    }

    public void addOrReplaceHandlers(List<T> guestHandlers) {
        if (guestHandlers == null) {
            return;
        }

        for (T guestHandler : guestHandlers) {
            addOrReplaceHandler(guestHandler);
        }
    }

    /**
     * @param handler
     * @return
     *      set whether succeed
     */
    public boolean setHandler(T handler) {
        // 依赖T的equals方法查找位置
        int index = items.indexOf(handler);
        // Removing then adding at the same index keeps the position: with [A,B,C] and B2 equal to
        // B, the list becomes [A,B2,C].
        if (index > -1) {
            items.remove(index);
            items.add(index, handler);
            return true;
        } else {
            return false;
        }
    }

    public void removeHandler(T handler) {
        if (handler != null) {
            items.remove(handler);
        }
    }

    public void removeHandler(int index) {
        items.remove(index);
    }

    public void removeHandlers(List<T> handlers) {
        if (handlers != null) {
            items.removeAll(handlers);
        }
    }

    protected String getString(int resId) {
        return this.context.getString(resId);
    }

    public Context getContext() {
        return context;
    }

    public int indexOf(T handler) {
        return items.indexOf(handler);
    }

    protected void runOnUIThread(Runnable run) {
        // A new Handler on the context's main looper is made per call, and run is always queued,
        // not run inline, even on the UI thread.
        Handler UIHandler = new Handler(this.context.getMainLooper());
        UIHandler.post(run);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    public List<T> getItems() {
        return this.items;
    }

    public void onItemEmpty() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On an empty list the hook runs and convertView is returned as passed, which may be null.
        if (items.size() <= 0) {
            onItemEmpty();
            return convertView;
        }

        return getView(position, convertView, inflater);
    }

    public abstract View getView(int position, View convertView, LayoutInflater inflater);

    public void clear() {
        if(items != null) {
            items.clear();
        }
    }

    public android.widget.BaseAdapter getAdapter() {
        return this;
    }
}
