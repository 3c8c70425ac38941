/*
 * Base for ListView adapters whose rows all use one layout. It owns the item list, and getView
 * takes the row holder from ViewHolder.get, lets the subclass fill it through convert, then
 * records the position. Subclasses implement only convert, and data enters through addAll or
 * setData, which both notify the list.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context context;
    private final int layoutId;
    private List<T> items;
    private LayoutInflater inflater;

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<>();
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = createViewHolder(i, convertView, viewGroup);
        // convert runs before setPosition, so the holder's position is updated only after the
        // subclass has filled the row.
        convert(holder, getItem(i));
        holder.setPosition(i);
        return holder.getConvertView();
    }

    private ViewHolder createViewHolder(int position, View convertView,
                                        ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent,
                layoutId, position);
    }

    /**
     * 添加ListView的Item
     */
    public void addAll(List<T> items) {
        if (null != items && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置ListView中显示的Item
     */
    public void setData(List<T> items) {
        // Refills the same list object rather than swapping the reference; items must be non-null
        // here, while addAll skips null or empty input.
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; edits made through it show only after the next
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return this.items;
    }

    public abstract void convert(ViewHolder helper, T item);
}
