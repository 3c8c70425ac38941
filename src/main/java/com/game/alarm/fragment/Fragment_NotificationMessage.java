/*
 * Lists the user's notification messages in a pull-to-refresh list, page by page, and opens a
 * message's detail on tap. The first page is requested when the fragment becomes visible with no
 * adapter yet; pull-down reloads page 1 and pull-up asks for the stored page plus one. loadPage
 * builds the adapter on first use and posts the request; its callback replaces (page 1) or appends
 * rows, stores page and totalPages, and switches the loading frame between progress, content,
 * empty and retry states. Tapping an unread row marks it read locally and on the server, lowers
 * the cached unread count and notifies the home fragment before opening the detail.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.game.alarm.beans.NoticeMessageBean;
import com.game.alarm.beans.NoticeMessageBean.MyMessageData.MyMessageInfo;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_NotificationMessage extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @Bind(R.id.listview2)
    PullToRefreshListView2 mListView;

    /**
     * Last page number returned by the server, not the one requested; pull-up and footer retry ask
     * for this plus one.
     */
    private int page;
    /**
     * Page count from the server; the footer keeps offering more while it exceeds page.
     */
    private int totalPages;
    /**
     * Null until the first loadPage; loadData uses null to mean nothing has been loaded yet.
     */
    private CommonAdapter<MyMessageInfo> adapter;//列表数据适配器
    /**
     * Kept across view recreations so the list and its rows survive while the fragment instance
     * lives.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per fragment instance; later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_notificationmessage, container, false);
        }
        // A view can have only one parent, so a reused rootView still attached to an old container
        // is detached first; adding it again would otherwise throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);// 找出各控件引用
        // BOTH turns on pull-down and pull-up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh on this fragment.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);// 显示进度条
        mListView.setFooterShown(true);
        mListView.setOnItemClickListener(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading11, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        // Left-view clicks arrive at onClick below.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
    }

    public static Fragment_NotificationMessage newInstance() {
        return new Fragment_NotificationMessage();
    }

    @Override
    protected void loadData(boolean visible) {// 加载数据
        // Loads only on the first visible call; afterwards adapter is non-null, even if that
        // request failed, so visibility changes keep the existing rows.
        if (visible && adapter == null) {
            loadPage(1);
        }
    }

    /**
     * The parameter page shadows the field: inside the callbacks plain page is the requested
     * number, Fragment_NotificationMessage.this.page the stored one.
     */
    private void loadPage(final int page) {// 加载第page页信息
        // notesRequest maps each URL to its parameters; one request is posted per entry, each
        // first cancelling the one before.
        Map<String, TreeMap<String, String>> requestParams = UtilsUrl.notesRequest(page);
        for (String url : requestParams.keySet()) {
            // 取消之前的数据加载
            cancelRequest();
            // Created once and kept attached to the list, so later pages only change its data.
            if (adapter == null) {
                Logout.log(getLogTag(), "1");
                adapter = new CommonAdapter<MyMessageInfo>(getActivity(), R.layout.adapter_notifmes_item) {

                    @Override
                    public void convert(ViewHolder holder, MyMessageInfo message) {
                        ImageView adapter_notifmes_iv_item = holder.getView(R.id.adapter_notifmes_iv_item);
                        TextView adapter_notifmes_tv1_item = holder.getView(R.id.adapter_notifmes_tv1_item);
                        TextView adapter_notifmes_tv2_item = holder.getView(R.id.adapter_notifmes_tv2_item);
                        TextView adapter_notifmes_tv3_item = holder.getView(R.id.adapter_notifmes_tv3_item);
                        ImageView adapter_notifmes_iv1_item = holder.getView(R.id.adapter_notifmes_iv1_item);
                        // Types 0, 1 and 2 pick one of three icons; any other type sets no icon
                        // here.
                        if (message.getType() == 0) {
                            adapter_notifmes_iv_item.setImageResource(R.drawable.notice_1);
                        } else if (message.getType() == 1) {
                            adapter_notifmes_iv_item.setImageResource(R.drawable.notice_2);
                        } else if (message.getType() == 2) {
                            adapter_notifmes_iv_item.setImageResource(R.drawable.notice_3);
                        }
                        // Any value other than 0 or 1 leaves the unread dot's visibility as it
                        // was.
                        if (message.getReaded() == 0) {// 0未读，1已读
                            adapter_notifmes_iv1_item.setVisibility(View.VISIBLE);
                        } else if (message.getReaded() == 1) {
                            adapter_notifmes_iv1_item.setVisibility(View.GONE);
                        }
                        adapter_notifmes_tv1_item.setText(message.getTitle());
                        adapter_notifmes_tv2_item.setText(message.getContent());
                        adapter_notifmes_tv3_item.setText(UtilsDate.formatDate(message.getNotes_time()));
                    }
                };
                mListView.setAdapter(adapter);
            }
            // 请求网络加载数据
            request = HttpManager.postGson(url, requestParams.get(url), NoticeMessageBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object result) {
                    // The cast holds because postGson was given NoticeMessageBean.class.
                    handleResponse((NoticeMessageBean) result);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // 判断是否为必要的加载
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // With no rows yet, the frame's retry restarts from page 1 with the progress
                    // shown; with rows, the list stays visible and the footer retry asks for the
                    // page after the stored one, e.g. stored page 2 retries page 3.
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
                                loadPage(Fragment_NotificationMessage.this.page + 1);
                            }
                        });
                    }
                    // Ends the pull animation on every failure that reaches this point.
                    mListView.onRefreshComplete();
                }

                public void handleResponse(NoticeMessageBean response) {
                    super.onResponse(response);
                    // 判断是否为必要的加载
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // Success needs status 1 and at least one page; status 1 with total_pages 0
                    // goes to the empty branch.
                    if (response != null && response.getStatus() == 1 && response.getData().getTotal_pages() > 0) {
                        // Here page is the requested number: page 1 replaces all rows, so a
                        // pull-down drops previously loaded pages; later pages append.
                        if (page == 1) {
                            adapter.setData(response.getData().getData());
                        } else {
                            adapter.addAll(response.getData().getData());
                        }
                        // The stored page follows the server's reply, so the next pull-up asks for
                        // that value plus one.
                        Fragment_NotificationMessage.this.page = response.getData().getPage();
                        totalPages = response.getData().getTotal_pages();
                        mFrameView.delayShowContainer(true);
                        // For example page 2 of 5 keeps the loading footer, while page 5 of 5
                        // shows no-more.
                        if (totalPages > Fragment_NotificationMessage.this.page) {
                            mListView.setFooterShown(true);
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    } else {
                        // A failed or empty reply shows the empty frame only when no rows exist,
                        // and tapping it reloads page 1; with rows already shown, the footer just
                        // reports no more.
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyInfo(R.string.mine_no_notes);
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    loadPage(1);
                                }
                            });
                        } else {
                            mListView.setFooterShowNoMore();
                        }

                    }

                    // Ends the pull animation for both the success and the empty outcome.
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 标记已读详情
     *
     * @param id
     */
    protected void loadDetail(String id) {
        // markNoteReadRequest gives URL-to-parameters entries for marking this note read; the
        // reply is only logged and errors get only the base handling.
        Map<String, TreeMap<String, String>> requestParams = UtilsUrl.markNoteReadRequest(id);
        for (String url : requestParams.keySet()) {
            // 请求网络加载数据
            request = HttpManager.post(url, requestParams.get(url), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object result) {
                    handleResponse((String) result);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                public void handleResponse(String response) {
                    super.onResponse(response);
                    Logout.log("Fragment_NotificationMessage:" + response.toString());
                }
            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; rootView is kept and rebound in the next onCreateView.
        ButterKnife.unbind(this);
    }

    //标题栏点击事件
    @OnClick(R.id.actionbar)
    @Override
    public void onClick(View view) {
        // Reached from the action bar's own click through the generated binder and from its left
        // view listener; only the left view's id acts.
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:// 点击返回上一个界面
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {// 刷新
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {// 加载
        // Next page is requested only when at least 10 rows are shown and no refresh is running,
        // so pull-down and pull-up never load at once. With fewer rows the footer's load is
        // completed at once.
        if (mListView != null && adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10) {
            if (mListView.isRefreshing()) {
            } else {
                // 防止刷新和加载同步执行
                loadPage(page + 1);
            }
        } else {
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats list positions as shifted by one from adapter items: position p shows
        // item p - 1, and position count + 1 is the footer, which does nothing. With 10 items,
        // position 1 is item 0 and position 11 is the footer.
        if (position == adapter.getCount() + 1) {
            return;
        }
        MyMessageInfo message = adapter.getItem(position - 1);
        String notes_id = message.getId();
        Logout.log("Fragment_NotificationMessage:" + notes_id);
        // Only unread rows are marked: the row redraws at once, the server is told, and the cached
        // count drops by one, floored at 0, e.g. "3" becomes "2" and "0" stays "0".
        if (message.getReaded() == 0) {
            message.setReaded("1");
            adapter.notifyDataSetChanged();
            loadDetail(notes_id);//标记已读
            String notes = App.getUserInfo().getNotes();
            try {
                int unread = Integer.parseInt(notes) - 1;
                if (unread < 0) {
                    unread = 0;
                }
                App.getUserInfo().setNotes(String.valueOf(unread));
                // Code 18 with no arguments is sent to Fragment_Home after the count changes.
                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 18, null);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The detail opens for read and unread rows alike, by the message's id.
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_NotifiMesDetails.newInstance(message.getId()), true);
    }
}
