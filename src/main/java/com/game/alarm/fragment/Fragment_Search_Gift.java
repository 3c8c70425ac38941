/*
 * Shows gift search results for a keyword as a paged pull-to-refresh list. The keyword comes from
 * newInstance or setKeyword. loadData requests page 1 the first time the screen is visible,
 * pulling down reloads page 1, and pulling up requests currentPage + 1. loadPage builds the
 * request from UtilsUrl and creates the adapter once; its callback either replaces rows (page 1)
 * or appends them, records currentPage and totalPages to drive the footer, or switches the loading
 * frame to its retry or empty state. Tapping a row records its name in the parent search fragment
 * and opens that game's gift screen.
 */
package com.game.alarm.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GiftBean;
import com.game.alarm.beans.GiftList;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 礼包搜索列表
 */

public class Fragment_Search_Gift extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Kept across onCreateView calls, so coming back to this fragment reuses the same inflated
     * views and list instead of inflating again.
     */
    private View rootView;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    CommonAdapter<GiftList> adapter;
    /**
     * Set from the last successful response. currentPage + 1 is the next page a pull up asks for,
     * and the footer shows no more once currentPage reaches totalPages.
     */
    private int currentPage, totalPages;
    /**
     * Used both in the request and to highlight matches in row titles. It is read each time a row
     * is drawn, so a new keyword also changes the highlighting of rows already listed.
     */
    private String keyword;

    public Fragment_Search_Gift() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_gift, container, false);
        }
        // A reused root may still be attached to the container of an earlier view. It is detached
        // before being returned, because a view can have only one parent and adding it again would
        // throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binds again on every call, since onDestroyView unbinds the fields.
        ButterKnife.bind(this, rootView);
        // BOTH enables pull down, which reloads page 1, and pull up, which asks for the next page.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);
        // Only a first load shows progress; a kept view with its adapter shows what it had.
        if (adapter == null) {
            fvFrame.setProgressShown(true);
        }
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
    public void onNavigate(int code, Bundle bundle) {

    }

    public static Fragment_Search_Gift newInstance(String text) {
        Fragment_Search_Gift fragment = new Fragment_Search_Gift();
        // Only the keyword is stored here; the first request waits for loadData.
        fragment.keyword = text;
        return fragment;
    }

    /**
     * The first page loads only when the screen becomes visible before any adapter exists. Later
     * searches go through setKeyword.
     */
    @Override
    protected void loadData(boolean visible) {
        if (visible && adapter == null) {
            loadPage(1);
        }
    }

    public void setKeyword(String text) {
        // A new keyword restarts at page 1, and the page-1 response replaces the adapter's rows
        // instead of appending to them.
        keyword = text;
        loadPage(1);
    }

    private void loadPage(final int page) {
        // Each key of the returned map is a URL with its form parameters. cancelRequest is called
        // before each new post is stored in request.
        Map<String, TreeMap<String, String>> map = UtilsUrl.giftGameListRequest(page, "", keyword);
        for (String url : map.keySet()) {
            cancelRequest();
            if (adapter == null) {
                // Without an attached activity no adapter can be built, so nothing is requested.
                if (getActivity() == null) return;
                adapter = new CommonAdapter<GiftList>(getActivity(), R.layout.gift_all_item) {

                    @Override
                    public void convert(ViewHolder holder, GiftList giftList) {
                        ImageView icon = holder.getView(R.id.icon);
                        TextView tvName = holder.getView(R.id.tv_name);
                        TextView tvNums = holder.getView(R.id.tv_nums);
                        ImageLoaderHelper.getInstance().displayImage(icon, giftList.getCover());

                        String title = giftList.getName();
                        // Only the first match is highlighted. For the title "Dragon Gift Pack"
                        // and the keyword "Gift", start is 7 and end is 11, so those four
                        // characters are drawn red.
                        if (!TextUtils.isEmpty(keyword) && title.contains(keyword)) {
                            Logout.log(getLogTag(), keyword);
                            int start = title.indexOf(keyword);
                            int end = start + keyword.length();
                            tvName.setText(UtilsApp.getHighlightText(title, Color.RED, start, end));
                        } else {
                            tvName.setText(title);
                        }

                        tvNums.setText(App.getAppString(R.string.gift_nums, giftList.getGift_num()));
                    }
                };
                // If the list is already unbound, the adapter is still created but is not attached
                // to it.
                if (prlvListview != null) {
                    prlvListview.setAdapter(adapter);
                }
            }

            request = HttpManager.postGson(url, map.get(url), GiftBean.class, new SimpleRequestCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Responses that arrive while isFragmentInvalid is true are ignored.
                    if (isFragmentInvalid()) return;
                    // With nothing listed yet, the loading frame gets a retry action that shows
                    // progress and requests page 1 again. With rows already listed, only the
                    // footer shows the error and the loaded rows stay visible.
                    if (adapter == null || adapter.isEmpty()) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    } else if (adapter.getCount() > 0) {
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
                    // Ends the pull animation after any error.
                    prlvListview.onRefreshComplete();
                }

                @Override
                public void onResponse(Object response) {
                    onGiftResponse((GiftBean) response);
                }

                public void onGiftResponse(GiftBean response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    if (isFragmentInvalid()) return;
                    if (response.getStatus() == 1) {
                        // A successful status with zero total pages means nothing matched, so the
                        // empty message is shown instead of the list.
                        if (response.getData().getTotal_pages() > 0) {
                            // Page 1 (a new search or a pull down) replaces the rows; any other
                            // page is appended.
                            if (page == 1) {
                                adapter.setData(response.getData().getData());
                            } else {
                                adapter.addAll(response.getData().getData());
                            }
                            // Paging follows the page numbers in the response, not the number
                            // requested. For example, page 2 of 3 leaves the footer ready for
                            // more, and page 3 of 3 shows no more.
                            currentPage = response.getData().getPage();
                            totalPages = response.getData().getTotal_pages();
                            fvFrame.delayShowContainer(true);
                            if (totalPages > currentPage)
                                prlvListview.setFooterShown(true);
                            else
                                prlvListview.setFooterShowNoMore();
                        } else {
                            Logout.log(getLogTag(), R.string.gift_no);
                            fvFrame.setEmptyInfo(R.string.gift_no);
                            fvFrame.setEmptyShown(true);
                        }
                    } else {
                        // For any status other than 1: if no rows are listed, show the empty
                        // message, and tapping it reloads page 1. If rows are already listed, the
                        // footer is only marked as having no more.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setEmptyInfo(R.string.gift_no);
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
                    // Ends the pull animation whatever the response held.
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull down always restarts from page 1, replacing the rows.
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Fewer than 10 rows is taken to mean there is no further page. A refresh already in
        // flight also blocks a second request. Either way the footer's load is completed at once.
        if (adapter == null || adapter.isEmpty() || adapter.getCount() < 10 || prlvListview.isRefreshing()) {
            refreshView.onRefreshComplete();
            return;
        }
        // The next page number is based on the last page the server reported.
        loadPage(currentPage + 1);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Positions are offset by one before the items, so position p maps to adapter item p - 1,
        // and position count + 1 is the footer, which does nothing. For example, with 10 items,
        // positions 1 to 10 open items 0 to 9 and position 11 is ignored.
        if (position != adapter.getCount() + 1) {
            UtilsInputMethod.hideSoftInput(getActivity());
            String gameId = adapter.getItem(position - 1).getGame_id();
            Logout.log(getLogTag(), gameId);
            String title = adapter.getItem(position - 1).getName();
            // The parent fragment is cast to Fragment_Search. The tapped title goes into its
            // history and its search box before the game's gift screen opens with id, title and
            // gift count.
            Fragment_Search parentFragment = (Fragment_Search) getParentFragment();
            parentFragment.addHistory(title);
            parentFragment.getSearchInput().setText(title);
            String num = adapter.getItem(position - 1).getGift_num();
            Bundle bundle = new Bundle();
            bundle.putString("id", gameId);
            bundle.putString("title", title);
            bundle.putString("num", num);
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(), true, bundle);
        }

    }

}
