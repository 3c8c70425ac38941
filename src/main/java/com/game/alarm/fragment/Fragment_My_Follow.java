/*
 * Lists the games the user follows, page by page, in a pull-to-refresh list, and lets each row
 * cancel its follow. onCreateView inflates the layout once, binds the fields and sets up the list.
 * On the first visible load, loadData calls loadPage(1), which creates the adapter on first use
 * and posts the page request; the reply replaces or extends the items and updates currentPage and
 * totalPages. Pulling down reloads page 1, pulling up loads the next page, and on failure the
 * footer or the loading frame offers a retry. cancelFollow posts the unfollow request and, on
 * success, removes the row, deletes matching calendar events and notifies the home fragment and
 * the event bus.
 */
package com.game.alarm.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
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
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ExpectList;
import com.game.alarm.beans.ExpectListBean;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_My_Follow extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    /**
     * Kept across view re-creations so the layout is inflated only once.
     */
    private View rootView;

    /**
     * Created by the first loadPage call and kept afterwards; a null adapter is how loadData knows
     * no page has been requested yet.
     */
    private CommonAdapter<ExpectList> adapter;
    /**
     * Set to adapter.getItems() after each successful reply; row clicks and the page size for
     * later pages read it.
     */
    private List<ExpectList> expectList;
    /**
     * Page number and page count from the last successful reply; they decide whether the footer
     * offers more rows and which page pull-up loads next.
     */
    private int currentPage;
    private int totalPages;

    public Fragment_My_Follow() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_follow, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initActionBar();
        mListView.setOnRefreshListener(this);
        mListView.setFooterShown(true);
        // BOTH enables pull-down to reload and pull-up to fetch the next page, which arrive at
        // onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        // The progress view shows until the first reply changes the frame's state.
        mFrameView.setProgressShown(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Position count + 1 is the footer row, which opens nothing.
                if (position == adapter.getCount() + 1) {
                    return;
                }
                // 跳转到下载页面
                final ExpectList expectListBean = expectList.get(position - 1);
                UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(expectListBean.getDown_url(),"",expectListBean.getId()
                        ,expectListBean.getName(),null), true);
            }
        });
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }

    public static Fragment_My_Follow newInstance() {
        return new Fragment_My_Follow();
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.Mine_fg_loading6, R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
    }

    @Override
    protected void loadData(boolean visible) {
        // The null-adapter check limits the automatic load to the first time the fragment becomes
        // visible; later loads come from pulls, retries or cancelFollow.
        if (visible && adapter == null) {
            loadPage(1);
        }
    }

    private void loadPage(final int page) {
        Map<String, TreeMap<String, String>> params;
        // Later pages are requested with the current item count as their size instead of 10; for
        // example, with 20 rows loaded, loadPage(3) asks for page 3 with size 20. Page 1 always
        // uses 10.
        int pagetotal = 10;
        if (expectList != null && expectList.size() > 0 && page != 1) {
            pagetotal = expectList.size();
        }
        params = UtilsUrl.getExpectListParams(page, App.getUserInfo().getToken(), pagetotal);
        for (final String key : params.keySet()) {
            // Each pass drops the request held in request before storing a new one, so only the
            // most recent page request stays pending.
            cancelRequest();
            if (adapter == null) {
                adapter = new CommonAdapter<ExpectList>(getActivity(), R.layout.adapter_expect_item) {
                    @Override
                    public void convert(ViewHolder holder, final ExpectList item) {
                        ImageView ivIcon = holder.getView(R.id.expect_item_iv);
                        TextView tvName = holder.getView(R.id.expect_item_name);
                        TextView tvInfo = holder.getView(R.id.expect_item_info);
                        TextView tvFollow = holder.getView(R.id.expect_item_tv);
                        TextView tvInfo2 = holder.getView(R.id.gamenew_item_info);
                        TextView tvSendInfo = holder.getView(R.id.gamenewsend_item_info);
                        LinearLayout llExpectItem = holder.getView(R.id.ll_expect_item);

                        // llExpectItem is hidden on every row of this list.
                        llExpectItem.setVisibility(View.GONE);
                        ImageLoaderHelper.getInstance().displayImage(ivIcon, item.getCover());
                        tvName.setText(item.getName());
                        tvInfo.setText(item.getDescription());
                        tvSendInfo.setText(getString(R.string.online_time, item.getFirst_time()));
                        // Every row gets the cancel label and the selected state, since each
                        // listed game is already followed.
                        tvFollow.setText(R.string.cancel_concern);
                        tvFollow.setTextSize(12);
                        tvFollow.setSelected(true);
                        tvFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                cancelFollow((TextView) v, item);
                            }
                        });


                    }
                };
                mListView.setAdapter(adapter);
            }
            request = HttpManager.postGson(key, params.get(key), ExpectListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((ExpectListBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isFragmentInvalid()) return;
                    // An empty list offers a whole-page retry that reloads page 1. A list with
                    // rows keeps them shown and lets the footer retry the next page, so a failed
                    // pull-up does not wipe loaded rows.
                    if (adapter == null || adapter.isEmpty()) {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    } else if (adapter.getCount() > 0) {
                        mListView.setFooterErrotShown();
                        mFrameView.setContainerShown(true);
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(currentPage + 1);
                            }
                        });
                    }
                    // Ends the pull animation on failure too; otherwise the list stays in its
                    // refreshing state and onPullUpToRefresh ignores later pulls.
                    mListView.onRefreshComplete();
                }

                public void handleResponse(ExpectListBean response) {
                    super.onResponse(response);
                    if (isFragmentInvalid()) return;
                    Logout.log("onResponse:" + response.toString());
                    // A reply counts as data only when status is 1 and total_pages is above zero;
                    // anything else falls to the empty or no-more branch.
                    if (response != null && response.getStatus() == 1 && response.getData().getTotal_pages() > 0) {
                        // Page 1 replaces the items, so pull-down refresh and retries drop the old
                        // rows; later pages append.
                        if (page == 1) {
                            adapter.setData(response.getData().getData());
                        } else {
                            adapter.addAll(response.getData().getData());
                        }
                        expectList = adapter.getItems();
                        currentPage = response.getData().getPage();
                        totalPages = response.getData().getTotal_pages();
                        if (mFrameView != null) {
                            mFrameView.delayShowContainer(true);
                        }
                        // For example, page 2 of 3 keeps the load-more footer, while page 3 of 3
                        // shows the no-more footer.
                        if (totalPages > currentPage) {
                            mListView.setFooterShown(true);
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    } else {
                        // With no rows yet, the frame shows the empty message and tapping it loads
                        // page 1 again; with rows already shown, the footer just reports no more.
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyInfo(R.string.no_expect);
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadPage(1);
                                }
                            });
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    }
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page loads only once at least one full default page (10 rows) is shown and no
        // refresh is running; with fewer rows the footer's load is completed at once.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10) {
            if (!mListView.isRefreshing()) {
                loadPage(currentPage + 1);
            }
        } else {
            // Completing at once stops the footer from staying in its loading state when no page
            // is requested.
            refreshView.onRefreshComplete();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The footer row is skipped. Any other row, shifted down by one to an item index, opens
        // the game's detail fragment with the id and a bean built by toGameDetail.
        if (position != adapter.getCount() + 1) {
            ExpectList item = adapter.getItem(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("game_id", item.getId());
            Logout.log(getLogTag(), item.getId());
            bundle.putSerializable("infoBean", toGameDetail(item));
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
        }
    }

    // 为了 跳转到详情界面传beabn
    private GameDetailBean.DataBean toGameDetail(ExpectList bean) {
        // Builds a partial detail bean from the list item: name, cover, version and the file size
        // as a string (1024 becomes "1024"). Publish time and grade are set to "0".
        GameDetailBean.DataBean gameDetailBean = new GameDetailBean.DataBean();
        gameDetailBean.setName(bean.getName());
        gameDetailBean.setCover(bean.getCover());
        gameDetailBean.setFilesize(bean.getFilesize() + "");
        gameDetailBean.setVersion(bean.getVersion());
        gameDetailBean.setPublish_time("0");
        gameDetailBean.setGrade("0");
        return gameDetailBean;
    }

    /**
     * CalendarContract, used below to delete calendar events, exists from API level 14.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void cancelFollow(final TextView followButton, final ExpectList expectListBean) {
        Map<String, TreeMap<String, String>> params = UtilsUrl.getCancelFollowParams(App.getUserInfo().getToken(), expectListBean.getId());
        for (final String key : params.keySet()) {
            // The button is disabled while the request runs, so repeated taps do not send the
            // unfollow twice; both the reply and the error path turn it back on.
            followButton.setClickable(false);
            HttpManager.post(key, params.get(key), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String result) {
                    super.onResponse(result);
                    Logout.log(getLogTag(), result);
                    // Re-enabled before the validity check, so the button recovers even when the
                    // fragment is gone.
                    followButton.setClickable(true);
                    if (isFragmentInvalid()) return;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        String info = jsonObject.getString("info");
                        if (status == 1) {
                            UtilsToast.show(info);

                            // The calendar entry is matched by exact title: the game's name
                            // between two string resources. Every event with that title is
                            // deleted, and only when calendar permission is granted.
                            String eventTitle = getResources().getString(R.string.expect_title_1) + expectListBean.getName() + getResources().getString(R.string.expect_title_2);
                            if (UtilsApp.hasCalendarPermission(getActivity())) {
                                int deletedRows = getActivity().getContentResolver().delete(CalendarContract.Events.CONTENT_URI, "title=?", new String[]{eventTitle});
                                Logout.log("devuser", "delete Row = " + deletedRows);
                            }
                            // The follow flag, the user's collection of followed ids, the home
                            // fragment (notify code 15 with id and follow) and the event bus all
                            // receive the unfollow, so other screens can update.
                            expectListBean.setFollow(String.valueOf(0));
                            App.getUserInfo().getExpectIds().remove(expectListBean.getId());

                            Bundle bundle = new Bundle();
                            bundle.putString("id", expectListBean.getId());
                            bundle.putString("follow", expectListBean.getFollow());
                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, bundle);
                            EventBus.post(new GameFollowChangedEvent(false, expectListBean.getId()));
                            // The row is removed locally instead of reloading the page, and an
                            // emptied list switches the frame to the empty message.
                            adapter.getItems().remove(expectListBean);
                            adapter.notifyDataSetChanged();
                            if (adapter.isEmpty()) {
                                mFrameView.setEmptyInfo(R.string.no_expect);
                                mFrameView.setEmptyShown(true);
                            }
                            // When the last item is now the last visible row, the next page is
                            // fetched to fill the gap, but only while pages remain; for example,
                            // with currentPage 1 of 3 it loads page 2.
                            if (adapter.getCount() - 1 == mListView.getRefreshableView().getLastVisiblePosition()) {
                                if (currentPage < totalPages) {
                                    loadPage(currentPage + 1);
                                }
                            }
                        } else {
                            UtilsToast.show(R.string.followfailed);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks a status or info field, lands here;
                        // nothing changes except the button, which was already re-enabled.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    followButton.setClickable(true);
                }
            });
        }
    }
}
