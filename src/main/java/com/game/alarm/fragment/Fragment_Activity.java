/*
 * Shows a paged list of activities with pull-down refresh and pull-up paging, and opens an
 * activity's web page on tap. The base fragment calls loadData when visibility changes, which
 * starts page 1 only once. loadActivities builds the adapter lazily and posts the request, and its
 * callback either fills or appends rows and updates currentPage and totalPages. Those two fields
 * then drive the next-page request in onPullUpToRefresh and the footer state, while the loading
 * frame switches between progress, content, empty and retry views. The action bar's left view pops
 * the fragment through onClick.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ActivityBean;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Activity extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    /**
     * Kept across view recreations, so a returning fragment reuses the same inflated tree and its
     * filled list instead of inflating again.
     */
    private View rootView;
    private CommonAdapter<ActivityBean.DataBean.Activity> adapter;
    /**
     * Page numbers as reported by the last successful response; pull-up asks for currentPage + 1,
     * and the footer keeps loading while totalPages exceeds currentPage.
     */
    private int currentPage, totalPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_charge_detail, container, false);
        }
        // A reused rootView may still be attached to the container from the previous view, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Rebinds the @Bind fields on every call, since onDestroyView nulls them through
        // ButterKnife.unbind.
        ButterKnife.bind(this, rootView);
        initActionBar();
        // BOTH enables pull-down (reload page 1) and pull-up (next page), which are routed to the
        // OnRefreshListener2 methods below.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        // Progress stays shown until a response switches the frame to content, empty or retry.
        fvFrame.setProgressShown(true);
        prlvListview.setFooterShown(true);
        prlvListview.getRefreshableView().setDivider(null);
        prlvListview.setOnItemClickListener(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.activity, R.drawable.ico_back);
        // Clicks on the left view arrive in onClick, which pops this fragment.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static Fragment_Activity newInstance() {
        return new Fragment_Activity();
    }

    /**
     * 懒加载，由基类判断时机
     */
    @Override
    protected void loadData(boolean visible) {
        // Only the first visible call loads, because loadActivities creates the adapter; later
        // visibility changes leave the list as is, and reloads come from pull-down or retry.
        if (visible && adapter == null) loadActivities(1);
    }

    /**
     * 加载活动列表
     */
    private void loadActivities(final int page) {
        Map<String, TreeMap<String, String>> requestMap = UtilsUrl.activityListRequest(page);
        // One request per URL in the map; each iteration calls cancelRequest before storing the
        // new request in the base class's request field.
        for (String url : requestMap.keySet()) {
            cancelRequest();
            // The adapter and its row binding are created once and attached to the list; later
            // pages reuse the same adapter.
            if (adapter == null) {
                adapter = new CommonAdapter<ActivityBean.DataBean.Activity>(getActivity(), R.layout.adapter_activity) {
                    @Override
                    public void convert(ViewHolder holder, final ActivityBean.DataBean.Activity bean) {
                        ImageView imageView = holder.getView(
                                R.id.iv_acty_image);
                        ImageView iv_status = holder.getView(
                                R.id.iv_status);
                        ImageLoaderHelper.getInstance().displayImage(imageView, bean.getImg());
                        // At most one status badge is shown, checked in the order end, new, hot; a
                        // bean with ico_end and ico_hot both "1" shows the end badge.
                        if ("1".equals(bean.getIco_end())) {
                            iv_status.setVisibility(View.VISIBLE);
                            iv_status.setImageResource(R.drawable.ico_end);
                        } else if ("1".equals(bean.getIco_new())) {
                            iv_status.setVisibility(View.VISIBLE);
                            iv_status.setImageResource(R.drawable.ico_new);
                        } else if ("1".equals(bean.getIco_hot())) {
                            iv_status.setVisibility(View.VISIBLE);
                            iv_status.setImageResource(R.drawable.hot);
                        } else {
                            // Hiding the badge when no flag is "1" keeps a badge set earlier on
                            // this row view from staying visible.
                            iv_status.setVisibility(View.GONE);
                        }
                    }
                };
                prlvListview.setAdapter(adapter);
            }
            request = HttpManager.postGson(url, requestMap.get(url), ActivityBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                   handleResponse((ActivityBean) response);
                }

                public void handleResponse(ActivityBean body) {
                    super.onResponse(body);
                    Logout.log("onResponse:" + body.toString());
                    // Stops here if the fragment is no longer usable, so the views below are not
                    // touched after the user leaves.
                    if (isFragmentInvalid()) return;
                    if (body.getStatus() == 1) {
                        // Page 1 replaces the rows (initial load, pull-down, retry); any other
                        // page appends to them.
                        if (page == 1) {
                            adapter.setData(body.getData().getData());
                        } else {
                            adapter.addAll(body.getData().getData());
                        }
                        currentPage = body.getData().getPage();
                        totalPages = body.getData().getTotal_pages();
                        fvFrame.delayShowContainer(true);
                        // For example, page 2 of 3 keeps the loading footer, while page 3 of 3
                        // switches it to the no-more state.
                        if (totalPages > currentPage) {
                            prlvListview.setFooterShown(true);
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    } else {
                        // A failed status with nothing loaded shows the empty view, whose click
                        // restarts from page 1; with rows already shown, only the footer changes.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadActivities(1);
                                }
                            });
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    }
                    // Ends the pull gesture on every status, so the list can be pulled again.
                    prlvListview.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isFragmentInvalid()) return;
                    // With no rows, the loading frame gets a retry action that shows progress
                    // again and reloads page 1.
                    if (adapter == null || adapter.isEmpty()) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadActivities(1);
                            }
                        });
                    } else {
                        // Rows that are already loaded stay visible, and the footer shows the
                        // error state.
                        if (adapter.getCount() > 0) {
                            prlvListview.setFooterErrotShown();
                        } else {
                            fvFrame.setContainerShown(true);
                            prlvListview.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadActivities(1);
                                }
                            });
                        }
                    }
                    // Ends the pull on error too, so a further pull can retry.
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        loadActivities(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Without a load started here the footer's load is completed, so the list can ask again.
        if (adapter == null || adapter.isEmpty()) {
            prlvListview.onRefreshComplete();
            return;
        }
        // With fewer than 10 loaded rows no further page is requested. For example, 10 rows with
        // currentPage 1 asks for page 2, while 7 rows only completes the pull.
        if (adapter.getCount() >= 10) {//还有增加空间
            // Skips a new request while the list reports a refresh already in progress.
            if (!prlvListview.isRefreshing()) {
                loadActivities(currentPage + 1);
            }
        } else {
            prlvListview.onRefreshComplete();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // The left action bar view, registered in initActionBar, pops this fragment off
                // the stack.
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Data rows start at position 1, so position - 1 indexes the adapter and position count +
        // 1 is the footer. With 5 rows, position 3 opens the item at index 2 and position 6 is
        // ignored.
        if (position != adapter.getCount() + 1) {//非底部FooterView

            ActivityBean.DataBean.Activity bean = adapter.getItem(position - 1);
            Logout.log(getLogTag(), bean.getGame_name());
            String url = bean.getUrl();
            // For a logged-in user, the token and uidcode are appended, joined with & when the URL
            // already has a query; "page?id=7" becomes "page?id=7&token=…&uidcode=…".
            if (App.checkLogin(getActivity(), false)) {
                url = url + (url.contains("?") ? "&" : "?") + "token=" + App.getUserInfo().getToken() + "&uidcode=" + App.getUserInfo().getUidcode();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("acty_id", bean.getId());
            map.put("acty_name", bean.getTitle());
            // Reports the tapped activity's id and title as an analytics event before opening the
            // web page.
            MobclickAgent.onEvent(getActivity(), "click_per_activity", map);
            UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(url, ""), true);
        }
    }
}
