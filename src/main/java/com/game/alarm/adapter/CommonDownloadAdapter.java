/*
 * Adapter for download rows of AppBeasBean items, built like the plain common adapter. It also
 * keeps every bound ViewHolderDownload in holders, so code outside the list can find a game's row
 * by id and update it. getView binds the bean to the holder before registering it and before the
 * subclass's convert runs.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.alarm.R;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.utils.Logout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公用adapter
 */
public abstract class CommonDownloadAdapter<T extends AppBeasBean> extends BaseAdapter {

    private Context context;
    private final int layoutId;
    /**
     * Keyed by the row view's R.id.tag2 tag as a string; a key seen again is overwritten, so each
     * key holds the holder bound last.
     */
    public Map<String, ViewHolderDownload> holders = new HashMap<>();
    private List<T> items;

    public CommonDownloadAdapter(Context context, int layoutId) {
        this.context = context;
        items = new ArrayList<>();
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolderDownload holder = createViewHolder(i, convertView, viewGroup);
        holder.setPosition(i);
        // The bean is set before the holder is stored, so findHolderById matches against the item
        // this row shows now.
        holder.setBean(items.get(i));
        holders.put(holder.getConvertView().getTag(R.id.tag2).toString(), holder);
        convert(holder, getItemAt(i));
        return holder.getConvertView();
    }

    private ViewHolderDownload createViewHolder(int position, View convertView,
                                                ViewGroup parent) {
        return ViewHolderDownload.get(context, convertView, parent,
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
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public abstract void convert(ViewHolderDownload helper, T item);


    /**
     * Scans every stored holder and returns one whose bean id equals id, or null when none does.
     * For example, after rows for ids "7" and "9" are bound, "9" returns the holder of the second
     * row.
     */
    public ViewHolderDownload findHolderById(String id) {

        for (String key : holders.keySet()) {
            if (holders.get(key).getBean().getId().equals(id)) {
                //找到对应游戏的viewHolder
                Logout.log("downloadAdapter", "游戏" + holders.get(key).getBean().getName() + "的viewholder被找到");
                return holders.get(key);
            }
        }
        return null;
    }
}
