/*
 * Shows a pull-to-refresh grid of hot gifts fetched over HTTP and opens gift screens from it.
 * onCreateView reuses one inflated root across view recreations, binds the fields and sets up the
 * action bar from the titleMode argument. loadData starts the first fetch once the fragment is
 * visible, and a pull or a retry fetches again. loadGifts builds the adapter once, then posts a
 * request whose callbacks fill the adapter or switch the loading frame to its empty or retry
 * state.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.HotGiftBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Map;
import java.util.TreeMap;

/**
 * @ClassName:com.game.alarm.fragment.Fragment_Hot_Gift
 * @Description:热门礼包
 */
public class Fragment_Hot_Gift extends BaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    /**
     * Kept across onDestroyView, so the next onCreateView reuses the same inflated tree, grid and
     * attached adapter instead of inflating again.
     */
    private View rootView;

    @Bind(R.id.view_more)
    TextView viewMore;

    @Bind(R.id.pr_gridview)
    PullToRefreshGridView gvGift;

    @Bind(R.id.fv_frame)
    LoadingFrameView frameView;

    @Bind(R.id.ll_search)
    LinearLayout llSearchView;

    @Bind(R.id.actionbar)
    ActionBar actionbar;

    /**
     * Created on the first fetch and kept for the fragment's life. While it is null no fetch has
     * started, which is what gates both the progress display and loadData.
     */
    private CommonAdapter<HotGiftBean.HotGift> giftAdapter;

    /**
     * Title mode (no back item) of this instance, read from its arguments, which a recreated
     * instance gets back.
     */
    private boolean titleMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_gift, container, false);
        }
        // A reused root may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs every time because onDestroyView unbinds and nulls the fields even though
        // rootView survives.
        ButterKnife.bind(this, rootView);
        setupActionBar();
        gvGift.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only a first load shows progress; a kept view with its adapter shows what it had.
        if (giftAdapter == null) {
            frameView.setProgressShown(true);
        }
        gvGift.setOnItemClickListener(this);
        gvGift.setOnRefreshListener(this);
        return rootView;
    }

    /**
     * Reads titleMode each time the view is built. With no arguments, as from newInstance, it is
     * false, so the bar gets a back item whose clicks are handled by onClick.
     */
    private void setupActionBar() {
        titleMode = getArguments() != null && getArguments().getBoolean("titleMode");
        if (titleMode) {
            actionbar.setTitleText(getActivity().getResources().getString(R.string.index_hot_gift));
            actionbar.setTitleViewVisibility(false);
        } else {
            actionbar.addLeftTextView(R.string.index_hot_gift, R.drawable.back);
            actionbar.setTitleViewVisibility(true);
            actionbar.setLeftViewListener(this);
        }
    }

    public static Fragment_Hot_Gift newInstance() {
        return new Fragment_Hot_Gift();
    }

    public static Fragment_Hot_Gift newInstanceWithMode(boolean titleMode) {
        Fragment_Hot_Gift fragment = new Fragment_Hot_Gift();
        Bundle args = new Bundle();
        args.putBoolean("titleMode", titleMode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; the view tree and adapter stay referenced for reuse.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @OnClick({R.id.ll_search, R.id.view_more})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The search and more views reach here through the binder, and the back item through the
        // listener set in setupActionBar; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.view_more:
                // Both views open the all-gifts list, differing only in the boolean passed: false
                // here, true for search.
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_ALL_Gift.newInstance(false), true);
                break;
            case R.id.ll_search:
                Logout.log(getLogTag(), "点击响应");
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_ALL_Gift.newInstance(true), true);
                break;
        }
    }

    /**
     * Fetches only when visible and before any adapter exists, so returning to the fragment does
     * not refetch; later fetches come from a pull or a retry.
     */
    @Override
    protected void loadData(boolean visible) {
        if (visible && giftAdapter == null) {
            loadGifts();
        }
    }

    private void loadGifts() {
        Map<String, TreeMap<String, String>> urlMap = UtilsUrl.hotGiftRequest();
        // Posts one request per map entry, keyed by URL with its parameters as the value;
        // cancelRequest is called before each post, and the newest request is stored in the
        // inherited request field.
        for (String url : urlMap.keySet()) {
            cancelRequest();
            // The adapter is created and attached once; each item shows the cover image, the name
            // and a gift count formatted through the gift_nums string.
            if (giftAdapter == null) {
                giftAdapter = new CommonAdapter<HotGiftBean.HotGift>(getActivity(), R.layout.gift_hot_item) {
                    @Override
                    public void convert(ViewHolder helper, HotGiftBean.HotGift item) {
                        ImageView imageView = helper.getView(R.id.icon);
                        TextView tvName = helper.getView(R.id.tv_name);
                        TextView tvDesc = helper.getView(R.id.tv_nums);
                        ImageLoaderHelper.getInstance().displayImage(imageView, item.getCover());
                        tvName.setText(item.getName());
                        tvDesc.setText(App.getAppString(R.string.gift_nums, item.getGift_num()));
                    }
                };
                gvGift.setAdapter(giftAdapter);
            }
            request = HttpManager.postGson(url, urlMap.get(url), HotGiftBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((HotGiftBean) response);
                }

                public void handleResponse(HotGiftBean response) {
                    super.onResponse(response);
                    Logout.log(getLogTag(), response);
                    // The response may arrive after the view is gone, so views are touched only
                    // while isFragmentInvalid is false.
                    if (!isFragmentInvalid()) {
                        // Status 1 with items replaces the adapter data, and status 1 with zero
                        // items shows the empty view even over old items. Any other status shows
                        // it only when the adapter holds nothing, so a failed refresh keeps
                        // earlier content.
                        if (response.getStatus() == 1) {
                            if (response.getData().size() > 0) {
                                Logout.log(getLogTag(), "有数据");
                                giftAdapter.setData(response.getData());
                                frameView.delayShowContainer(true);
                            } else {
                                Logout.log(getLogTag(), "没有数据");
                                frameView.setEmptyShown(true);
                                // Tapping the empty view calls loadGifts directly, bypassing the
                                // loadData gate, without turning progress back on.
                                frameView.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        loadGifts();
                                    }
                                });
                            }
                        } else {
                            if (giftAdapter.isEmpty()) {
                                frameView.setEmptyShown(true);
                                frameView.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        loadGifts();
                                    }
                                });
                            }

                        }
                        // Ends the pull-to-refresh state on every handled response, whether or not
                        // data came back.
                        gvGift.onRefreshComplete();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Logout.log(getLogTag(), "请求出错");
                    if (!isFragmentInvalid()) {
                        // On a network error a retry action is set only when nothing is showing
                        // yet; it turns progress on before fetching again, while loaded items stay
                        // as they were.
                        if (giftAdapter.isEmpty()) {
                            frameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    frameView.setProgressShown(true);
                                    loadGifts();
                                }
                            });
                        }
                        gvGift.onRefreshComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, view, position, id);
        // Position indexes the adapter directly; the game id is passed on under the key "id".
        String gameId = giftAdapter.getItem(position).getId();
        Logout.log(getLogTag(), gameId);
        Bundle bundle = new Bundle();
        bundle.putString("id", gameId);
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(), true, bundle);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadGifts();
    }
}
