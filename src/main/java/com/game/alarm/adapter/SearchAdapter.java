/*
 * Shows a list of hot games for search. The first three rows use a layout with a cover image, and
 * later rows use a text-only layout. setGames replaces the whole list and notifies the view.
 * getView picks the layout by getItemViewType and fills it through a ViewHolder obtained for that
 * layout.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.HotSeachBean;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter
{

    /**
     * Last position that gets the icon layout: with 2, positions 0, 1 and 2 show covers, and
     * position 3 onward is text only.
     */
    private int viewTypeLimit = 2;

    private Context context;

    private List<HotSeachBean.DataBean.HotGameBean> games;

    public SearchAdapter(Context context)
    {
        this.context = context;
        games = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return games.size();
    }

    public HotSeachBean.DataBean.HotGameBean getGame(int position)
    {
        return games.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getGame(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position <= viewTypeLimit ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType returns, so the list hands back
        // as convertView only views of the same layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        switch (getItemViewType(position))
        {
            case 0:
                // ViewHolder.get receives the recycled view and the layout id. Because the view
                // types keep the layouts apart, convertView here comes from this same type.
                ViewHolder viewHolder = obtainViewHolder(position, convertView, R.layout.adapter_search, parent);
                viewHolder.setPosition(position);
                ImageView ivGame = viewHolder.getView(R.id.game_icon);
                TextView tvName = viewHolder.getView(R.id.tv_name);
                ImageLoaderHelper.getInstance().displayImage(ivGame, games.get(position).getCover());
                tvName.setText(games.get(position).getName());
                view = viewHolder.getConvertView();
                break;
            case 1:
                ViewHolder viewHolderNoIcon = obtainViewHolder(position, convertView, R.layout.adapter_search_no_icon, parent);
                TextView tv_name = (TextView) viewHolderNoIcon.getView(R.id.tv_name);
                tv_name.setText(games.get(position).getName());
                viewHolderNoIcon.setPosition(position);
                view = viewHolderNoIcon.getConvertView();
                break;
            default:
                break;
        }

        return view;
    }

    private ViewHolder obtainViewHolder(int position, View convertView, int layoutId, ViewGroup parent)
    {
        return ViewHolder.get(context, convertView, parent, layoutId, position);
    }

    public void setGames(List<HotSeachBean.DataBean.HotGameBean> games)
    {
        // Clearing and then adding replaces the contents in place, so the adapter keeps the same
        // list object. A null argument makes addAll throw.
        if(!this.games.isEmpty())
        {
            this.games.clear();
        }
        this.games.addAll(games);
        notifyDataSetChanged();
    }

}
