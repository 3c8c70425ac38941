/*
 * Shows a paged list of game server areas for one game id inside a parent detail fragment. The
 * view is inflated once and reused, with views re-bound on each onCreateView. The first visible
 * load requests page 1, and pulling up past ten rows asks for currentPage + 1. Each response
 * either replaces the list (page 1) or appends to it, and updates currentPage and totalPages. The
 * footer and the loading frame then show more, no-more, empty or error states.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GameAreaBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.AttachUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * Implements OnRefreshListener2 so both pull directions route into loadPage.
 */
public class Fragment_Game_Detail_New_Area extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {


    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;

    private View rootView;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    /**
     * Created lazily in loadPage; while it is null, loadData treats the fragment as never loaded.
     */
    private CommonAdapter<GameAreaBean.DataBean.GameArea> adapter;
    /**
     * Both page fields come from the last successful response, not from the requested page number.
     */
    private int totalPages;
    private int currentPage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached across view re-creation, so list contents and added headers
        // survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail_gift, container, false);
        }

        // A cached view may still be attached to its old parent, and Android rejects adding a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);

        }
        // Binding runs on every call because onDestroyView unbinds and nulls the fields.
        ButterKnife.bind(this, rootView);
        if (prlvListview.getRefreshableView() != null) {
            prlvListview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Let the parent's drag layout take over only when the list is scrolled to the top
                    Fragment_Game_Detail parent = (Fragment_Game_Detail) getParentFragment();
                    // Assumes the parent fragment is a Fragment_Game_Detail; the drag layout may
                    // still be null.
                    if (parent.dragLayout != null) {
                        parent.dragLayout.setTouchMode(AttachUtil.isListAtTop(prlvListview.getRefreshableView()));
                    }
                    // Returning false leaves the touch unconsumed, so the list still scrolls and
                    // pulls normally.
                    return false;
                }
            });
        }
        // Only pulling from the bottom is enabled, so onPullUpToRefresh drives paging here.
        prlvListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setFooterShown(true);
        fvFrame.setProgressShown(true);

        return rootView;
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

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }


    /**
     * The id is kept in the arguments under "id" and read back by loadPage, so the fragment must
     * be built through this method or given that argument.
     */
    public static Fragment_Game_Detail_New_Area newInstance(String id) {
        Fragment_Game_Detail_New_Area fragment = new Fragment_Game_Detail_New_Area();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData(boolean visible) {
        // Only the first visible load fetches data; later visibility changes leave the list as it
        // is.
        if (visible) {
            if (adapter == null) {
                loadPage(1);
            }
        }
    }

    /**
     * Called with 1 for the first load, retries and pull-down, and with currentPage + 1 for
     * pull-up; the final page parameter lets the callbacks tell a replace from an append.
     */
    private void loadPage(final int page) {
        Map<String, TreeMap<String, String>> params = UtilsUrl.getGameAreaRequest(page, getArguments().getString("id"));
        // Each URL key gets its own post with its parameter map, and the request field keeps the
        // last one.
        for (String url : params.keySet()) {
            cancelRequest();
            if (adapter == null) {
                // Built once on the first load, with each row showing server name, status and a
                // formatted publish time.
                adapter = new CommonAdapter<GameAreaBean.DataBean.GameArea>(getActivity(), R.layout.adapter_game_new_area) {
                    @Override
                    public void convert(ViewHolder holder, GameAreaBean.DataBean.GameArea gameArea) {
                        TextView areaName = holder.getView(R.id.area_name);
                        TextView areaStatus = holder.getView(R.id.area_status);
                        TextView areaTime = holder.getView(R.id.area_time);
                        areaName.setText(gameArea.getServer_name());
                        areaStatus.setText(gameArea.getStatus());
                        areaTime.setText(UtilsDate.formatDate(gameArea.getPublish_time()));
                    }
                };
                // The list may already be unbound when this runs, so the adapter is attached only
                // if the view exists.
                if (prlvListview != null) {
                    prlvListview.setAdapter(adapter);
                }
            }

            request = HttpManager.postGson(url, params.get(url), GameAreaBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGameArea((GameAreaBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!isFragmentInvalid()) {
                        // With nothing shown yet, the frame gets a retry action that shows
                        // progress and starts again from page 1.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    fvFrame.setProgressShown(true);
                                    loadPage(1);
                                }
                            });
                        } else {
                            if (adapter.getCount() > 0) {
                                // Rows are already on screen, so only the footer reports the error
                                // and the list stays visible.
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
                        }
                        // Ends the pull animation whether the error came from a first load or a
                        // page load.
                        prlvListview.onRefreshComplete();
                    }
                }

                public void handleGameArea(GameAreaBean gameAreaBean) {
                    super.onResponse(gameAreaBean);
                    Logout.log("onResponse:"+gameAreaBean.toString());
                    // Skipped once the fragment is no longer valid, because the views may be gone.
                    if (!isFragmentInvalid()) {

                        if (gameAreaBean.getStatus() == 1) {
                            // A server status of 1 with at least one page counts as data; 1 with
                            // zero pages counts as empty.
                            if (gameAreaBean.getData().getTotal_pages() > 0) {
                                if (page == 1) {
                                        Logout.log(getLogTag(),prlvListview.getRefreshableView().getHeaderViewsCount()+"");
                                        // Add the area header only once
                                        if (prlvListview.getRefreshableView().getHeaderViewsCount()==1) {
                                            prlvListview.getRefreshableView().addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.header_game_new_area, null));
                                        }
                                    adapter.setData(gameAreaBean.getData().getData());
                                } else {
                                    // Later pages append, so a pull-up adds rows below those
                                    // already loaded.
                                    adapter.addAll(gameAreaBean.getData().getData());
                                }
                                currentPage = gameAreaBean.getData().getPage();
                                totalPages = gameAreaBean.getData().getTotal_pages();
                                fvFrame.delayShowContainer(true);
                                // For example, page 2 of 5 keeps the loading footer; page 5 of 5
                                // switches it to no more.
                                if (totalPages > currentPage) {
                                    prlvListview.setFooterShown(true);
                                } else {
                                    prlvListview.setFooterShowNoMore();
                                }
                            } else {
                                fvFrame.setEmptyInfo(R.string.area_no_more);
                                fvFrame.setEmptyShown(true);
                            }
                        } else {
                            // A failed status with an empty list shows the empty view, and tapping
                            // it reloads page 1. If rows exist, the footer just shows no more.
                            if (adapter == null || adapter.isEmpty()) {
                                fvFrame.setEmptyInfo(R.string.area_no_more);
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
                        prlvListview.onRefreshComplete();


                    }
                }
            });
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts from page 1, and the response replaces the adapter data.
        loadPage(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (adapter != null && !adapter.isEmpty()) {
            // With fewer than 10 rows, pulling up never asks for another page, and the footer's
            // load ends here.
            if (adapter.getCount() >= 10) {
                if (!prlvListview.isRefreshing()) {
                    // With 20 rows and currentPage 2, this requests page 3; returning here leaves
                    // the refresh to be completed by the response callback.
                    loadPage(currentPage + 1);
                    return;
                }
            }
        }
        // Reached when the list is empty, has fewer than ten rows, or is already refreshing, so
        // the footer's spinner is stopped at once.
        prlvListview.onRefreshComplete();
    }

}
