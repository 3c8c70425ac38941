/*
 * Row holder for adapter views. get either inflates a new row and tags it with a fresh holder, or
 * recovers the holder from a recycled row's tag and updates its position. getView caches
 * findViewById results per id, and the bean fields let a row carry the game data it shows.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.download.AppBeasBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的ListView行holder: 保存行视图和查找过的子视图，挂在行视图的tag上复用。
 * 下载页面还用它记住这一行显示的游戏(单个游戏行用bean，专题行用beans)。
 */
public class ViewHolder
{
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;
    private AppBeasBean bean;
    private final List<AppBeasBean> beans = new ArrayList<>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
    {
        this.position = position;
        // Inflated with attachToRoot false, so the parent's layout params apply but the list adds
        // the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row to this holder, and get relies on it to recover the holder when
        // the row is recycled.
        convertView.setTag(this);
    }

    /**
     * convertView为空时新建一行，否则取回它上面的holder。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes a recycled row was built by this class with the same layout. Only position is
        // updated; bean and beans keep what the previous use of the row stored.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        // The first lookup of an id searches the row and later ones come from the cache. This
        // holds because the holder belongs to one inflated row.
        View view = views.get(viewId);
        if (view == null)
        {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView()
    {
        return convertView;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public AppBeasBean getBean()
    {
        return bean;
    }

    public void setBean(AppBeasBean bean)
    {
        this.bean = bean;
    }

    /**
     * 专题行里的游戏，返回的就是holder自己的列表。
     */
    public List<AppBeasBean> getBeans()
    {
        // Callers change this live list directly, for example to clear and refill it when the row
        // is reused.
        return beans;
    }

    public void addBean(AppBeasBean bean)
    {
        beans.add(bean);
    }
}
