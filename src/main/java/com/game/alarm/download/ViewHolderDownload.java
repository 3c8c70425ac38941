/*
 * Holds one row of a download list: the inflated view, a cache of its child views, and the app
 * bean and download record that row is showing. An adapter calls get with the recycled view it was
 * handed. A null view builds a new holder, which inflates the layout and tags the view with
 * itself. A non-null view gives back the holder stored in its tag, with only its position updated.
 */
package com.game.alarm.download;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * 下载列表一行的 ViewHolder：缓存行内的 View，并记住这一行显示的应用(bean)和下载记录(info)。
 * 行的 View 以 setTag(holder) 保存自己，另以 R.id.tag2 保存一个每行不同的键，
 * 供适配器按行登记 holder（同一行复用时键不变）。
 */
public class ViewHolderDownload {

    /**
     * Shared by all holders and bumped once per inflation, so a reused row keeps its key and no
     * two inflated rows share one.
     */
    private static int nextKey;

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;
    private AppBeasBean bean;
    private DownloadInfo info;

    public ViewHolderDownload(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
        convertView.setTag(R.id.tag2, String.valueOf(nextKey++));
    }

    public static ViewHolderDownload get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolderDownload(context, parent, layoutId, position);
        }
        ViewHolderDownload holder = (ViewHolderDownload) convertView.getTag();
        // Bean and info still hold the previous row's values here, so the caller must set them for
        // the new position.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // findViewById runs once per id; later lookups come from the SparseArray, and the cast
        // happens at the caller's assignment, so a wrong view type fails there with
        // ClassCastException.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public View getConvertView() {
        return convertView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public AppBeasBean getBean() {
        return bean;
    }

    public void setBean(AppBeasBean bean) {
        this.bean = bean;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }
}
