/*
 * Shows game categories, each row with up to four game tiles and a more link, with pull-down
 * refresh and a cached fallback. loadData starts loadCategories the first time the fragment is
 * visible. loadCategories creates the adapter once and posts the category request, and the
 * callback fills the adapter and writes the JSON to ACache if no entry exists yet. When a request
 * fails and nothing is shown, onErrorResponse reads that cached JSON instead or offers a retry.
 * Tapping a row or its more link opens Fragment_Category_Game, and tapping a tile opens
 * Fragment_Game_Detail with a partial bean from buildInfoBean.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.CategoryBean;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.GameGiftBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Category extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    private CommonAdapter<CategoryBean.DataBean> adapter;
    private View rootView;
    /**
     * Holds the list from the last successful response; rows are bound from the adapter, not from
     * this field.
     */
    List<CategoryBean.DataBean> categories;

    public static Fragment_Category newInstance() {
        return new Fragment_Category();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused on later view creations; it is detached from any old parent
        // below before being returned.
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_game_category, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setOnItemClickListener(this);
        fvFrame.setProgressShown(true);
        // There is no paging here: the footer is hidden and onPullUpToRefresh does nothing.
        prlvListview.setFooterShown(false);
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    private void loadCategories() {
        Map<String, TreeMap<String, String>> requests = UtilsUrl.gameCategoryRequest();
        // url is final because the callback uses it as the ACache key, both for writing and for
        // the offline fallback.
        for (final String url : requests.keySet()) {
            cancelRequest();
            // The adapter and its row binding are built once; reloads reuse it through setData.
            if (adapter == null) {
                adapter = new CommonAdapter<CategoryBean.DataBean>(getActivity(), R.layout.adapter_game_category) {
                    @Override
                    public void convert(ViewHolder holder, final CategoryBean.DataBean bean) {
                        ((TextView) holder.getView(
                                R.id.tv_category_name)).setText(bean.getName());
                        TextView tv_more = holder.getView(R.id.tv_more);
                        final LinearLayout game_container = holder.getView(R.id.game_container);
                        List<GameGiftBean.DataBean.GameBean> games = bean.getGames();
                        // Shows min(size, 4) tiles, so 6 games give 4 tiles and 2 games give 2.
                        if (games != null && games.size() > 0) {
                            int max = games.size() < 4 ? games.size() : 4;
                            // The row view can be bound again, so old tiles are removed before new
                            // ones are added, which keeps the count at max.
                            if (game_container.getChildCount() > 0) {
                                game_container.removeAllViews();
                            }
                            for (int i = 0; i < max; i++) {
                                final GameGiftBean.DataBean.GameBean game = games.get(i);
                                View view = getActivity().getLayoutInflater().inflate(R.layout.item_game_category, null);
                                ImageView iv_game_icon = (ImageView) view.findViewById(R.id.game_icon);
                                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                                ImageLoaderHelper.getInstance().displayImage(
                                        iv_game_icon, game.getCover());
                                tv_name.setText(game.getName());
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        String gameId = game.getId();
                                        // The detail screen receives the game's name as title, its
                                        // id, and the bean from buildInfoBean under "infoBean".
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", game.getName());
                                        bundle.putString("game_id", gameId);
                                        //构造传递的bean实体
                                        bundle.putSerializable("infoBean", buildInfoBean(game));
                                        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
                                    }
                                });
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Equal weight with WRAP_CONTENT lets the tiles share the row's
                                // spare width evenly.
                                params.weight = 1.0f;
                                view.setLayoutParams(params);
                                game_container.addView(view);
                            }
                        } else {
                            // A category without games shows no tiles, rather than those left from
                            // a previous binding.
                            game_container.removeAllViews();
                        }
                        // The more link opens the category's full game list with its name and id,
                        // the same as tapping the row itself.
                        tv_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", bean.getName());
                                bundle.putString("category_id", bean.getId());
                                Logout.log(getLogTag(),"id"+bean.getId());
                                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Category_Game.newInstance(), true, bundle);
                            }
                        });

                    }
                };
                prlvListview.setAdapter(adapter);
            }
            HttpManager.postGson(url, requests.get(url), CategoryBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((CategoryBean) response);
                }

                public void handleResponse(CategoryBean body) {
                    super.onResponse(body);
                    if (isFragmentInvalid()) return;
                    // A null body or a status other than 1 counts as a failure.
                    if (body != null && body.getStatus() == 1) {
                        // An existing entry for this URL is kept, not overwritten by this
                        // response.
                        if (ACache.get(getActivity()).getAsString(url) == null) {
                            Logout.log(getLogTag(), "保存缓存");
                            // The third argument, 3 × 24 × 60 × 60 = 259200, is the number of
                            // seconds in three days.
                            ACache.get(getActivity()).put(url, UtilsJson.toJson(body), 3 * 24 * 60 * 60);
                        }
                        categories = body.getData();
                        adapter.setData(categories);
                        fvFrame.delayShowContainer(true);
                    } else {
                        // With no rows shown, the empty view's click reloads; with rows shown, the
                        // old rows stay.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadCategories();
                                }
                            });
                        }
                    }
                    // Ends the pull-down gesture on every outcome.
                    prlvListview.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isFragmentInvalid()) return;
                    // The fallback applies only when nothing is displayed; a failed refresh over
                    // existing rows keeps them.
                    if (adapter == null || adapter.isEmpty()) {
                        String cacheJson = ACache.get(getActivity()).getAsString(url);
                        // Parses the last response that handleResponse cached for this URL; when
                        // it parses, its categories are shown instead of an error.
                        CategoryBean cacheBean = UtilsJson.fromJson(cacheJson, CategoryBean.class);
                        if (cacheBean != null) {
                            Logout.log(getLogTag(), "读取缓存：" + cacheBean.getData());
                            adapter.setData(cacheBean.getData());
                            fvFrame.delayShowContainer(true);
                        } else {
                            // Without a cache, the frame offers a retry that shows progress and
                            // reloads.
                            fvFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    fvFrame.setProgressShown(true);
                                    loadCategories();
                                }
                            });
                        }
                    }
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    protected void loadData(boolean visible) {
        // Loads only on the first visible call, since loadCategories creates the adapter; later
        // refreshes come from pull-down or retry.
        if (visible && adapter == null) loadCategories();
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; onCreateView binds them again on the reused rootView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        loadCategories();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Rows start at position 1, so position - 1 is the adapter index; tapping position 1 opens
        // the first category.
        String category_id=adapter.getItem(position-1).getId();
        String category_name=adapter.getItem(position-1).getName();
        Logout.log(getLogTag(),category_id);
        Bundle b = new Bundle();
        b.putString("title", category_name);
        b.putString("category_id", category_id);
        Logout.log(getLogTag(),"id"+category_id);
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Category_Game.newInstance(), true, b);
    }

    /**
     * 构造游戏详情页先显示的实体（名称、图标）
     */
    private GameDetailBean.DataBean buildInfoBean(GameGiftBean.DataBean.GameBean game) {
        GameDetailBean.DataBean bean = new GameDetailBean.DataBean();
        bean.setName(game.getName());
        bean.setCover(game.getCover());
        // Fields the list item does not carry are set to "0" rather than left unset.
        bean.setPublish_time("0");
        bean.setGrade("0");
        return bean;
    }
}
