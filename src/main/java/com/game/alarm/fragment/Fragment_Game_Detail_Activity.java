/*
 * Shows a paged list of game activities inside a game detail screen, for the game whose "id"
 * argument newInstance stores. loadData starts page 1 once the fragment is visible, and pulling up
 * at the list end asks loadPage for the next page. loadPage builds the adapter on first use and
 * posts one request per URL from UtilsUrl. Its callback either replaces the list (page 1) or
 * appends to it, and records currentPage and totalPages. It also switches the footer or the
 * LoadingFrameView between progress, content, empty and retry states. The adapter's presence and
 * emptiness decide whether failures show a full-frame retry or only a footer message.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GameActivityBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.AttachUtil;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/***
 * 游戏详情中 活动
 */

public class Fragment_Game_Detail_Activity extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    /**
     * 当前页和总页数
     */
    private int currentPage, totalPages;

    /**
     * Kept across view destruction, so the layout is inflated only on the first onCreateView and
     * reused afterwards.
     */
    private View rootView;
    /**
     * Created on the first loadPage call and never reset here, so a null value means no load has
     * started yet.
     */
    private CommonAdapter<GameActivityBean.DataBean.GameActivity> activityAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the reused root is detached from its old container
        // before it is returned for attaching again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_game_detail_gift, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding repeats on every call because onDestroyView unbinds and nulls both view fields.
        ButterKnife.bind(this, rootView);
        // Refresh is triggered only by pulling from the list end, which reaches onPullUpToRefresh
        // for paging.
        prlvListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);

        // The full-frame progress stays until a response or error switches the frame to content,
        // empty or retry.
        fvFrame.setProgressShown(true);

        if (prlvListview.getRefreshableView() != null) {
            // On every touch, the parent's drag layout is told whether the list is scrolled to its
            // top; returning false still lets the list handle the event.
            prlvListview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This fragment must be hosted as a child of Fragment_Game_Detail, or this
                    // cast fails.
                    Fragment_Game_Detail fgGameDetail = (Fragment_Game_Detail) getParentFragment();
                    if (fgGameDetail.dragLayout != null
                            || prlvListview.getRefreshableView() == null) {
                        fgGameDetail.dragLayout.setTouchMode(AttachUtil.isListAtTop(prlvListview.getRefreshableView()));
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the next onCreateView binds them again against the kept rootView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * loadPage reads the "id" argument back to build its request, so an instance created without
     * this factory has no arguments bundle and fails there.
     */
    public static Fragment_Game_Detail_Activity newInstance(String id) {
        Fragment_Game_Detail_Activity fgActivity = new Fragment_Game_Detail_Activity();
        Bundle args = new Bundle();
        args.putString("id", id);
        fgActivity.setArguments(args);
        return fgActivity;
    }


    @Override
    protected void loadData(boolean visible) {
        // Loads page 1 only when visible and before the adapter exists. Once the first
        // load has created the adapter, later calls do nothing.
        if (visible && activityAdapter == null)
            loadPage(1);
    }


    private void loadPage(final int page) {
        // Each map key is a request URL and its value holds the form parameters for that URL; the
        // loop posts one request per entry.
        Map<String, TreeMap<String, String>> params = UtilsUrl.getGameActivityList(page, getArguments().getString("id"));
        for (String url : params.keySet()) {
            // Runs before request is overwritten below, while the previous request is still
            // referenced.
            cancelRequest();
            if (activityAdapter == null) {
                // Built only once; each row shows the screenshot, title, hits and publish time.
                // The status image is shown only when ico_new is exactly "1", and a null value
                // also hides it because equals is called on the literal.
                activityAdapter = new CommonAdapter<GameActivityBean.DataBean.GameActivity>(getActivity(), R.layout.index_item_newest_activity) {
                    @Override
                    public void convert(ViewHolder holder, GameActivityBean.DataBean.GameActivity item) {
                        TextView tvTitle = holder.getView(R.id.new_acty_tv_title);
                        TextView tvSee = holder.getView(R.id.new_acty_tv_see);
                        TextView tvDate = holder.getView(R.id.new_acty_tv_date);
                        ImageView rlStatus = holder.getView(R.id.new_acty_tv_status);
                        ImageView ivScreenShot = holder.getView(R.id.new_acty_iv_screenshot);

                        ImageLoaderHelper.getInstance().displayImage(ivScreenShot, item.getImg());
                        tvTitle.setText(item.getTitle());
                        tvSee.setText(item.getHits());
                        tvDate.setText(item.getPublish_time());
                        String ico_new = item.getIco_new();
                        if ("1".equals(ico_new)) {
                            rlStatus.setVisibility(View.VISIBLE);
                        } else {
                            rlStatus.setVisibility(View.GONE);
                        }
                    }
                };
                // The view fields may already be nulled by unbind, in which case the adapter is
                // kept but not attached here.
                if (prlvListview != null) {
                    prlvListview.setAdapter(activityAdapter);
                }
            }
            request = HttpManager.postGson(url, params.get(url), GameActivityBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    // The cast holds because postGson was given GameActivityBean.class for this
                    // request.
                    handleResponse((GameActivityBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Stops before touching any view if the fragment can no longer show results.
                    if (isFragmentInvalid())
                        return;

                    if (activityAdapter != null && !activityAdapter.isEmpty()) {
                        if (activityAdapter.getCount() > 0) {
                            prlvListview.setFooterErrotShown();
                        } else {
                            fvFrame.setContainerShown(true);
                            prlvListview.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadPage(1);
                                }
                            });
                        }
                    } else {
                        // With nothing loaded, the frame's retry action shows progress again and
                        // restarts from page 1.
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    }
                    // Ends the refresh state on every error that gets past the fragment check.
                    prlvListview.onRefreshComplete();
                }

                public void handleResponse(GameActivityBean gameActivityBean) {
                    super.onResponse(gameActivityBean);
                    Logout.log("onResponse:" + gameActivityBean.toString());
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // Only status 1 is treated as data, and total_pages > 0 then separates a
                    // filled list from an empty one.
                    if (gameActivityBean.getStatus() == 1) {
                        if (gameActivityBean.getData().getTotal_pages() > 0) {
                            if (page == 1) {
                                // The gap view is added only while the list has exactly one
                                // header, so a later page-1 reload finds two headers and skips it.
                                if (prlvListview.getRefreshableView().getHeaderViewsCount() == 1)
                                    prlvListview.getRefreshableView().addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.view_gap, null));
                                // page is the value captured when this request was made, so a late
                                // page-1 reply still replaces the list instead of appending to it.
                                activityAdapter.setData(gameActivityBean.getData().getData());
                            } else {
                                activityAdapter.addAll(gameActivityBean.getData().getData());
                            }
                            currentPage = gameActivityBean.getData().getPage();
                            totalPages = gameActivityBean.getData().getTotal_pages();
                            fvFrame.delayShowContainer(true);
                            // Example: a reply for page 2 of 3 keeps the loading footer, while
                            // page 3 of 3 gives 3 > 3 false and shows the no-more footer.
                            if (totalPages > currentPage) {
                                prlvListview.setFooterShown(true);
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        } else {
                            fvFrame.setEmptyInfo(R.string.activity_no_more);
                            fvFrame.setEmptyShown(true);
                        }
                    } else {
                        // A non-1 status with nothing loaded shows the empty message with
                        // tap-to-retry from page 1; with items already shown, only the footer
                        // changes.
                        if (activityAdapter == null || activityAdapter.isEmpty()) {
                            fvFrame.setEmptyInfo(R.string.activity_no_more);
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadPage(1);
                                }
                            });
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    }
                    // Every branch after the fragment check ends the refresh state here.
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts at page 1, whose response replaces the list instead of appending to it.
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (activityAdapter != null && !activityAdapter.isEmpty()) {
            // Paging happens only with at least 10 items loaded and no refresh running. With 7
            // items, no further page is requested and the footer's load ends here.
            if (activityAdapter.getCount() >= 10
                    && !prlvListview.isRefreshing()) {
                loadPage(currentPage + 1);
                return;
            }
        }
        // When no page is requested, the refresh is ended here so the footer does not stay in its
        // loading state.
        prlvListview.onRefreshComplete();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to the analytics agent; this fragment does nothing else on
        // clicks.
        VdsAgent.onClick(this, v);
    }


    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // List positions are shifted by two headers (the list's own and the gap), so position 2
        // is item 0. With 10 items, position 12 is the row after the last item and is ignored.
        if (position != activityAdapter.getCount() + 2) {
            GameActivityBean.DataBean.GameActivity item = activityAdapter.getItem(position - 2);
            Logout.log(getLogTag(), item.getGame_name());
            // Opens the tapped item's URL in a FragmentWeb titled with the index_hot_activity
            // string.
            UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(item.getUrl(), getString(R.string.index_hot_activity)), true);
        }
    }


}
