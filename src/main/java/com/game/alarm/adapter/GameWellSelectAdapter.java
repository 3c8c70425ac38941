/*
 * Feeds a list with two row kinds: every album in albumList comes first, then every game in
 * gameList, so a position below albumList.size() is an album and the rest index gameList. An album
 * row shows its first game as a large cover and its later games in the child rows of a container,
 * each with a download button. A game row shows one game with its own button. Every drawn row's
 * ViewHolder is stored in viewHolders under its position, and findViewHoldersById searches those
 * to find the rows that show a given game id. setItems replaces both lists, empties that map and
 * asks for a redraw.
 */
package com.game.alarm.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameWellSelectBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Special;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameWellSelectAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private List<GameWellSelectBean.DataBean.GameAlbumBean> albumList;
    private List<GameNewList> gameList;

    /**
     * The key is String.valueOf(position), so drawing a position again replaces its entry.
     * findViewHoldersById reads each holder's own stored position, not the key.
     */
    public Map<String, ViewHolder> viewHolders = new HashMap<>();

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
     * keeps recycled views apart by layout.
     */
    private int viewTypeCount = 2;
    private BaseFragmentDownload fragment;

    /**
     * The activity is read from the fragment once, here. Both lists start empty, so getCount is 0
     * until setItems runs.
     */
    public GameWellSelectAdapter(BaseFragmentDownload fg) {
        this.fragment = fg;
        activity = fg.getActivity();
        albumList = new ArrayList<>();
        gameList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return albumList.size() + gameList.size();
    }

    @Override
    public Object getItem(int i) {
        // Example with 2 albums and 5 games: i = 1 gives albumList.get(1), i = 3 gives
        // gameList.get(1), and i = 7 lies past the end and throws from gameList.get.
        if (i < albumList.size()){
            return albumList.get(i);
        }else {
            return gameList.get(i - albumList.size());
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The type comes from the item's class, so the list only hands back a convertView that was
        // inflated for the same layout.
        int type = getItemViewType(i);
        switch (type) {
            case 0: {
                final ViewHolder holder = obtainViewHolder(i, view, R.layout.adapter_game_well_select, viewGroup);
                holder.setPosition(i);
                // The holder may have been used for another album. Its collected beans are cleared
                // so findViewHoldersById does not match games this row no longer shows.
                List<AppBeasBean> beans = holder.getBeans();
                if (beans != null && beans.size() > 0) {
                    beans.clear();
                }
                final GameWellSelectBean.DataBean.GameAlbumBean bean = (GameWellSelectBean.DataBean.GameAlbumBean) getItem(i);
                TextView tvtop = holder.getView(R.id.top_game_category);
                ImageView icon = holder.getView(R.id.top_game_iv_photo);
                final LinearLayout container = holder.getView(R.id.top_game_container);
                final List<GameNewList> games = bean.getGame();
                // With no games, the cover, its click handler and the container rows keep whatever
                // they showed before.
                if (games != null && games.size() > 0) {
                    // Game 0 is only the cover: it gets no download button and is not added to the
                    // holder's beans.
                    ImageLoaderHelper.getInstance().displayImage(icon, games.get(0).getCover());
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            String game_id = games.get(0).getId();
                            Bundle args = new Bundle();
                            args.putString("title", games.get(0).getName());
                            args.putString("game_id", game_id);
                            args.putSerializable("infoBean", toDetailBean(games.get(0)));
                            UtilsFragment.getInstance().addFragment(activity, Fragment_Game_Detail.newInstance(), true, args);
                        }
                    });
                    // Game j fills container child j - 1, so with 4 games, children 0, 1 and 2 are
                    // used. The layout must hold at least games.size() - 1 children, since
                    // getChildAt returns null past the end.
                    for (int j = 1; j < games.size(); j++) {
                        final GameNewList item = games.get(j);
                        // Runs before canDownload and refreshButtonForBean below read the same
                        // item.
                        fragment.updateDownloadState(item);
                        // addBean collects the games this row shows, for findViewHoldersById.
                        holder.addBean(item);
                        View gameView = container.getChildAt(j - 1);
                        // A new HotGameViewHolder binds the child's views on every call, so none
                        // is kept between redraws.
                        final HotGameViewHolder hotGame = new HotGameViewHolder(gameView);
                        ImageLoaderHelper.getInstance().displayImage(hotGame.hotGameIcon, item.getCover());
                        hotGame.hotGameTvName.setText(item.getName());
                        // The download button carries the game's download url as its tag.
                        hotGame.hotGameBtnDownload.setTag(item.getDown_url());
                        hotGame.hotGameTvCategory.setText(item.getCategory_name());
                        hotGame.hotGameTvGameSize.setText(UtilsBtye.formatSize(Long.valueOf(item.getFilesize())));
                        gameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                String game_id = item.getId();
                                Bundle args = new Bundle();
                                args.putString("title", item.getName());
                                args.putString("game_id", game_id);
                                args.putSerializable("infoBean", toDetailBean(item));
                                UtilsFragment.getInstance().addFragment(activity, Fragment_Game_Detail.newInstance(), true, args);
                            }
                        });
                        // When the item cannot be downloaded, the else branch resets the bar and
                        // label and removes the listener, so a recycled child does not keep
                        // another game's progress or click handler.
                        if (fragment.canDownload(item)) {
                            ViewHolderDownloadItem.getInstance().refreshButtonForBean(item, hotGame.hotGamePd, hotGame.hotGameBtnDownload);
                            hotGame.hotGameBtnDownload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    ViewHolderDownloadItem.getInstance().onBeanButtonClick(activity, item, hotGame.hotGamePd, hotGame.hotGameBtnDownload);
                                }
                            });
                        } else {
                            hotGame.hotGamePd.setProgress(0);
                            hotGame.hotGameBtnDownload.setText(R.string.xiazai);
                            hotGame.hotGameBtnDownload.setOnClickListener(null);
                        }
                    }
                }
                // Registered after the container loop, so the stored holder already holds this
                // row's games.
                viewHolders.put(String.valueOf(i), holder);

                tvtop.setText(bean.getTitle());
                // The album id travels on the title view's tag and is read back from the clicked
                // view to open the album page.
                tvtop.setTag(bean.getId());
                tvtop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        UtilsFragment.getInstance().addFragment(activity, Fragment_Game_Special.newInstance((String) view.getTag(), bean.getTitle()), true);
                    }
                });
                // The holder's convertView is what the list shows, whether it was reused or newly
                // inflated.
                view = holder.getConvertView();
            }
            break;

            case 1: {
                final ViewHolder holder = obtainViewHolder(i, view, R.layout.adapter_wellselect_item, viewGroup);
                holder.setPosition(i);
                final GameNewList bean = (GameNewList) getItem(i);
                ImageView gamenew_item_iv = holder.getView(R.id.gamenew_item_iv);
                final ProgressBar gamenew_item_bar = holder.getView(R.id.gamenew_item_bar);
                final TextView gamenew_item_tv = holder.getView(R.id.gamenew_item_tv);
                TextView gamenew_item_name = holder.getView(R.id.gamenew_item_name);
                TextView gamenew_item_type = holder.getView(R.id.gamenew_item_type);
                TextView gamenew_item_size = holder.getView(R.id.gamenew_item_size);
                TextView gamenew_item_info = holder.getView(R.id.gamenew_item_info);
                TextView gamenew_item_tvinfo = holder.getView(R.id.gamenew_item_tvinfo);
                ImageView gamenew_first_coupon_img = holder.getView(R.id.gamenew_first_coupon_img);
                // The badge shows only when firstpay is exactly "1". Any other value, null
                // included, hides it, which also clears a badge left on a recycled row.
                if (!TextUtils.isEmpty(bean.getFirstpay()) && ("1").equals(bean.getFirstpay())) {
                    gamenew_first_coupon_img.setVisibility(View.VISIBLE);
                } else {
                    gamenew_first_coupon_img.setVisibility(View.GONE);
                }
                ImageLoaderHelper.getInstance().displayImage(gamenew_item_iv, bean.getCover());
                gamenew_item_name.setText(bean.getName());
                gamenew_item_type.setText(bean.getCategory_name());
                gamenew_item_size.setText(UtilsBtye.formatSize(Long.valueOf(bean.getFilesize())));
                gamenew_item_info.setText(bean.getDescription());
                // The download count is formatted into a string resource as text.
                gamenew_item_tvinfo.setText(App.getAppString(R.string.gamenewlist_tv1, String.valueOf(bean.getDown_count())));
                fragment.updateDownloadState(bean);
                // findViewHoldersById matches game rows through this bean's id.
                holder.setBean(bean);
                // Same rule as the album rows: a game that cannot be downloaded gets progress 0,
                // the default label and no button listener.
                if (fragment.canDownload(bean)) {
                    ViewHolderDownloadItem.getInstance().refreshButtonForBean(bean, gamenew_item_bar, gamenew_item_tv);
                    gamenew_item_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            ViewHolderDownloadItem.getInstance().onBeanButtonClick(activity, bean, gamenew_item_bar, gamenew_item_tv);
                        }
                    });
                } else {
                    gamenew_item_bar.setProgress(0);
                    gamenew_item_tv.setText(R.string.xiazai);
                    gamenew_item_tv.setOnClickListener(null);
                }
                viewHolders.put(String.valueOf(i), holder);
                view = holder.getConvertView();
                // Clicking the whole row opens the game's detail page. Unlike the album clicks, no
                // title is put in the bundle.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        Bundle bundle = new Bundle();
                        bundle.putString("game_id", bean.getId());
                        bundle.putSerializable("infoBean", toDetailBean(bean));
                        UtilsFragment.getInstance().addFragment(activity, Fragment_Game_Detail.newInstance(), true, bundle);
                    }
                });
            }
            break;
        }
        return view;
    }

    /**
     * ViewHolder.get receives the activity, the recycled view, the parent, the layout id and the
     * position.
     */
    private ViewHolder obtainViewHolder(int position, View convertView, int layoutId, ViewGroup parent) {
        return ViewHolder.get(activity, convertView, parent, layoutId, position);
    }

    /**
     * Copies the contents of both arguments into the adapter's own lists, so later changes to the
     * caller's lists are not seen. A null argument makes addAll throw NullPointerException.
     */
    public void setItems(List<GameWellSelectBean.DataBean.GameAlbumBean> albums,
                         List<GameNewList> games) {
        if (!albumList.isEmpty()) {
            albumList.clear();
        }
        if (!gameList.isEmpty()) {
            gameList.clear();
        }
        albumList.addAll(albums);
        gameList.addAll(games);
        // Old holders may sit at positions past the new lists; the redraw registers the shown
        // rows again.
        viewHolders.clear();

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; changes made to it show after notifyDataSetChanged.
     */
    public List<GameWellSelectBean.DataBean.GameAlbumBean> getAlbumList() {
        return albumList;
    }

    ;

    public List<GameNewList> getGameList() {
        return gameList;
    }

    ;

    @Override
    public int getItemViewType(int position) {
        // Reads the item, so a position outside both lists throws just as getItem does.
        Object item = getItem(position);
        if (item instanceof GameWellSelectBean.DataBean.GameAlbumBean) {
            return 0;//代表类型1
        } else {
            return 1;//代表类型2
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Holds the views of one child row in an album's container. ButterKnife.bind in the
     * constructor fills them through the matching ViewBinder.
     */
    static class HotGameViewHolder {
        @Bind(R.id.hot_game_icon)
        ImageView hotGameIcon;

        @Bind(R.id.hot_game_tv_name)
        TextView hotGameTvName;

        @Bind(R.id.hot_game_tv_category)
        TextView hotGameTvCategory;

        @Bind(R.id.hot_game_tv_game_size)
        TextView hotGameTvGameSize;

        @Bind(R.id.hot_game_btn_download)
        TextView hotGameBtnDownload;

        @Bind(R.id.hot_game_pd_download)
        ProgressBar hotGamePd;

        public HotGameViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Every holder in viewHolders is checked against the row type at its stored position. An album
     * holder matches when any of its collected games has the id; a game holder matches when its
     * one bean has it. One game can appear both in an album and as a game row, so several holders
     * may come back. An empty list means no drawn row shows the id.
     */
    public List<ViewHolder> findViewHoldersById(String id) {
        List<ViewHolder> viewHolderList = new ArrayList<>();
        for (String key : viewHolders.keySet()) {
            ViewHolder vh = viewHolders.get(key);
            // The type is taken from the holder's stored position, which setPosition refreshed on
            // its last bind.
            int type = getItemViewType(vh.getPosition());
            if (type == 0) {
                List<AppBeasBean> beans = vh.getBeans();
                if (beans != null && beans.size() > 0) {
                    for (AppBeasBean bean : beans) {
                        if (bean.getId().equals(id)) {
                            viewHolderList.add(vh);
                            // One match is enough for this holder; break keeps it from being added
                            // twice.
                            break;
                        }
                    }
                }
            } else if (type == 1) {
                if (vh.getBean().getId().equals(id)) {
                    Logout.log(getClass().getSimpleName(), "添加进viewholders的时候2:" + vh.getBean().getName());
                    viewHolderList.add(vh);
                }
            }

        }
        return viewHolderList;
    }

    /**
     * Copies the name, file size and version from the game. The cover is set to an empty string,
     * and publish time and grade to "0". Since GameNewList items are passed in, GameNewList must
     * be an AppBeasBean type.
     */
    private GameDetailBean.DataBean toDetailBean(AppBeasBean bean) {
        GameDetailBean.DataBean dataBean = new GameDetailBean.DataBean();
        dataBean.setName(bean.getName());
        dataBean.setCover("");
        dataBean.setFilesize(bean.getFilesize());
        dataBean.setVersion(bean.getVersion());
        dataBean.setPublish_time("0");
        dataBean.setGrade("0");
        return dataBean;
    }
}
