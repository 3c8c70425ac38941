/*
 * Shows a paged, pull-to-refresh list of upcoming games, lets the user follow one after a login
 * check, and may then add a calendar reminder for its download time. loadData starts page 1 once.
 * loadExpectList fetches a page per URL and either replaces the adapter's rows (page 1) or appends
 * to them, with a cached copy of the first page as the fallback when the network fails.
 * currentPage and totalPages, copied from each successful response, drive the load-more footer and
 * the next page number. Follow changes go out through notifyFragment and EventBus, and come back
 * in through onNavigate code 15, which rewrites the follow flag of matching rows.
 */
package com.game.alarm.fragment;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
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
import com.game.alarm.cache.ACache;
import com.game.alarm.dialog.ExpectDialog;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期待游戏列表界面
 */
public class Fragment_Expect extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {


    /**
     * Both views are assigned by the generated binder during ButterKnife.bind in onCreateView and
     * cleared by unbind in onDestroyView, so they are null outside that window.
     */
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    /**
     * Created on the first loadExpectList call and kept for the fragment's life; loadData uses a
     * null adapter to decide whether the first page still has to be loaded.
     */
    public CommonAdapter<ExpectList> adapter;

    /**
     * Page number reported by the last successful response, not the page that was asked for;
     * load-more and the footer retry both request currentPage + 1.
     */
    private int currentPage;

    /**
     * Total page count from the last successful response; it is compared with currentPage to
     * choose between the load-more footer and the no-more footer.
     */
    private int totalPages;

    /**
     * Inflated once and reused when the view is recreated, so the list keeps its state;
     * onCreateView detaches it from any old parent before returning it.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_newgame, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent 需要从parent删除，
        //要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding and registration run on every onCreateView and are undone in onDestroyView, so
        // each view creation has a matching teardown.
        ButterKnife.bind(this, rootView);
        EventBus.register(this);
        // BOTH mode enables pull-down (reload page 1) and pull-up (next page) through the two
        // OnRefreshListener2 callbacks below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        // The frame starts in its progress state; handleExpectList or the error path later
        // switches it to content, empty or retry.
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * 创建实例
     *
     * @return
     */
    public static Fragment_Expect newInstance() {
        return new Fragment_Expect();
    }

    @Override
    protected void loadData(boolean visible) {
        //需要加载且适配器尚未创建时，加载第一页
        if (visible && adapter == null) {
            // The adapter is created at the start of this first load, so later visibility changes
            // do not reload, even if that load failed; retries then come from the frame's retry or
            // empty handlers.
            loadExpectList(1);
        }
    }

    /**
     * 加载服务器数据
     *
     * @param page 页码
     */
    private void loadExpectList(final int page) {
        // One URL-to-parameters map is built for the page; the user's token is sent only when
        // App.checkLogin(getActivity(), false) returns true, otherwise an empty string.
        Map<String, TreeMap<String, String>> paramsMapCollection = UtilsUrl.expectGameListRequest(page, App.checkLogin(getActivity(), false) ? App.getUserInfo().getToken() : "");
        // Each map entry is one request; cancelRequest is called before each post, and the new
        // call is then stored in the shared request field.
        for (final String url : paramsMapCollection.keySet()) {
            cancelRequest();
            if (adapter == null) {
                // The adapter is built only once; later loads reuse it and change its rows through
                // setData or addAll.
                adapter = new CommonAdapter<ExpectList>(getActivity(), R.layout.adapter_expect_item) {

                    @Override
                    public void convert(ViewHolder holder, final ExpectList expectList) {
                        ImageView expect_item_iv = holder.getView(R.id.expect_item_iv);
                        TextView expect_item_name = holder.getView(R.id.expect_item_name);
                        TextView expect_item_info = holder.getView(R.id.expect_item_info);
                        final TextView expect_item_tv = holder.getView(R.id.expect_item_tv);
                        TextView tv_gamenew_info = holder.getView(R.id.gamenew_item_info);
                        TextView gamenewsend_item_info = holder.getView(R.id.gamenewsend_item_info);

                        ImageLoaderHelper.getInstance().displayImage(expect_item_iv, expectList.getCover());
                        expect_item_name.setText(expectList.getName());
                        expect_item_info.setText(expectList.getDescription());
                        gamenewsend_item_info.setText(getString(R.string.online_time, expectList.getFirst_time()));
                        //判断用户是否已经关注过
                        if ("0".equals(expectList.getFollow())) {
                            //没有关注
                            expect_item_tv.setText(R.string.game_concern);
                            // Text size and selected state flip with the follow flag (14 and
                            // unselected versus 12 and selected), and only the unfollowed state
                            // gets a click listener.
                            expect_item_tv.setTextSize(14);
                            expect_item_tv.setSelected(false);
                            // The follow request is sent only after App.checkLogin(getActivity(),
                            // true) passes; followExpect then keeps the button unclickable while
                            // its request runs.
                            expect_item_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (App.checkLogin(getActivity(), true)) {
                                        followExpect(expect_item_tv, expectList);
                                    }
                                }
                            });
                        } else {
                            //关注过
                            expect_item_tv.setText(R.string.game_cancel_concern);
                            expect_item_tv.setTextSize(12);
                            expect_item_tv.setSelected(true);
                            // Rows are recycled, so the listener must be cleared: a view last
                            // bound to an unfollowed game would otherwise keep that game's follow
                            // action.
                            expect_item_tv.setOnClickListener(null);

                        }
                        //①判断屏幕的宽度
                        int screenWidth = UtilsDisplayMetrics.getScreenWidth() - UtilsDisplayMetrics.dip2px(getActivity(), 26);
                        Logout.log(getLogTag(), "屏幕宽：" + screenWidth);
                        //设置图片
                        LinearLayout ll_layout = holder.getView(R.id.ll_expect_item);

                        //2.取得图片列表
                        final List<String> images = expectList.getImages();
                        Logout.log("Fragment_Expect", expectList.getImages());
                        //3.设置imageView的布局参数
                        int imgW = screenWidth / 4;
                        int imgH = (int) (5f / 3f * imgW);
                        Logout.log(getLogTag(), "gao:" + imgH);
                        List<ImageView> imges = new ArrayList<>();
                        //设置最多是四张图片
                        int size = 0;
                        // Lists longer than four are cut to the first four; an empty list gives
                        // size 0 and leaves the strip empty.
                        if (images.size() > 4) {
                            size = 4;
                        } else {
                            size = images.size();
                        }
                        Logout.log(getLogTag(), "size==>" + size);
                        if (ll_layout != null) {
                            // The previous row's images are removed before new ones are added;
                            // without this, a recycled row's strip would grow on every bind.
                            if (ll_layout.getChildCount() > 0) {
                                ll_layout.removeAllViews();
                            }
                            for (int i = 0; i < size; i++) {
                                final String url = images.get(i);
                                ImageView iv = new ImageView(getActivity());
                                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                // The tag holds the image's index, which the click handler passes
                                // to Fragment_dislay_Image so the viewer opens at the tapped
                                // picture.
                                iv.setTag(i);
                                int margin = 0;
                                // Only the gaps between images get a 2 dp left margin; the first
                                // image sits flush with the row's start.
                                if (i == 0) {
                                    margin = 0;
                                } else {
                                    margin = UtilsDisplayMetrics.dip2px(getActivity(), 2);
                                }
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgW, imgH);
                                params.setMargins(margin, 0, 0, 0);
                                iv.setLayoutParams(params);
                                if (ll_layout == null) {
                                    return;
                                }
                                ll_layout.addView(iv, params);
                                Logout.log(getLogTag(), "图像宽：" + imgW);
                                //加载图片
                                ImageLoaderHelper.getInstance().displayImage(iv, url);
                                iv.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UtilsFragment.getInstance().addFragment(getActivity(),
                                                Fragment_dislay_Image.newInstance(images, (int) v.getTag()),
                                                true, null);
                                    }
                                });
                            }
                        }
                    }
                };
                // Attached right after creation, so the list keeps the same adapter across every
                // later page load.
                mListView.setAdapter(adapter);
            }
            //从网络请求数据，返回gson
            request = HttpManager.postGson(url, paramsMapCollection.get(url), ExpectListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object originalResponse) {
                    handleExpectList((ExpectListBean) originalResponse);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // When isFragmentInvalid() is true the callback returns before any view or
                    // adapter is touched.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // Only a failed first page falls back to the copy that handleExpectList cached
                    // under the same URL; a failed later page keeps the rows already shown.
                    if (page == 1) {
                        String json = ACache.get(getActivity()).getAsString(url);
                        ExpectListBean bean = UtilsJson.fromJson(json, ExpectListBean.class);
                        if (bean != null) {
                            Logout.log(getLogTag(), "读取缓存：" + bean.getData().getData());
                            adapter.setData(bean.getData().getData());
                            mFrameView.delayShowContainer(true);
                        }
                    }
                    // With nothing to show, the frame gets a retry that restarts from page 1; with
                    // rows present, including rows just read from cache, the footer shows an error
                    // and its retry asks for currentPage + 1.
                    if (adapter == null || adapter.isEmpty()) {

                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadExpectList(1);


                            }
                        });

                    } else {
                        if (adapter.getCount() > 0) {
                            mListView.setFooterErrotShown();
                            mFrameView.setContainerShown(true);
                            mListView.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    //①计算下一页
                                    int nextPage = currentPage + 1;
                                    //②请求服务
                                    loadExpectList(nextPage);
                                }
                            });
                        }

                    }
                    // Ends the pull gesture whichever branch ran, so the list can be pulled again.
                    mListView.onRefreshComplete();
                }

                private void handleExpectList(ExpectListBean expectListBean) {
                    // super.onResponse runs before the isFragmentInvalid check, so the base
                    // callback is called for every response, even one that is then dropped.
                    super.onResponse(expectListBean);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    Logout.log("onResponse:" + expectListBean.toString());
                    // A page counts as data only when status is 1 and total_pages is above zero;
                    // anything else takes the empty or no-more path below.
                    if (expectListBean.getStatus() == 1 && expectListBean.getData().getTotal_pages() > 0) {
                        //如果是第一页，应该重置Adapter
                        if (page == 1) {
                            // The cache is written only when no entry exists yet for this URL, so
                            // a newer first page does not replace a stored one; the lifetime
                            // passed is 60*60*24*3 = 259200, the number of seconds in three days.
                            String json = ACache.get(getActivity()).getAsString(url);
                            if (json == null) {
                                Logout.log(getLogTag(), "保存缓存");
                                String data = UtilsJson.toJson(expectListBean);
                                ACache.get(getActivity()).put(url, data, 60 * 60 * 24 * 3);
                            }
                            // setData replaces all rows, so a pull-down refresh discards pages
                            // loaded earlier; addAll below appends later pages.
                            adapter.setData(expectListBean.getData().getData());
                            mFrameView.delayShowContainer(true);
                        } else {
                            adapter.addAll(expectListBean.getData().getData());
                        }
                        // Example: a response with page 2 and total_pages 5 sets currentPage to 2
                        // and shows the load-more footer; page 5 of 5 shows the no-more footer.
                        currentPage = expectListBean.getData().getPage();
                        totalPages = expectListBean.getData().getTotal_pages();
                        if (mFrameView != null) {
                            mFrameView.delayShowContainer(true);
                        }
                        if (totalPages > currentPage) {
                            mListView.setFooterShown(true);
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    } else {
                        //没有数据时，已有条目则显示没有更多
                        if (adapter == null || adapter.isEmpty()) {
                            //如果一条数据都没有，显示空页面，点击之后重新加载数据
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadExpectList(1);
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

    /**
     * 接受发来的消息
     *
     * @param what
     * @param bundle
     */
    @Override
    public void onNavigate(int code, Bundle bundle) {
        // Code 15 carries an id and a follow value, the same bundle keys followExpect sends; other
        // codes are ignored.
        switch (code) {
            case 15:
                Logout.log(getLogTag(), "哈哈哈哈");
                String id = bundle.getString("id");
                String follow = bundle.getString("follow");
                //找的指定ID的游戏
                if (adapter != null) {
                    // With an id, only the first row whose id string matches is updated, because
                    // the loop breaks there; a duplicate id later in the list keeps its old flag.
                    List<ExpectList> expectList = adapter.getItems();
                    if (!TextUtils.isEmpty(id)) {
                        for (ExpectList expectItem : expectList) {
                            //设置指定的Id，为follow值
                            if (expectItem.getId().equals(id)) {
                                expectItem.setFollow(follow);
                                break;
                            }
                        }
                    } else {
                        //退出登录时
                        HashSet<String> expectIds = App.getUserInfo().getExpectIds();
                        Logout.log(getLogTag(), "登陆退出的时候：" + expectIds.toString());
                        //取到ids
                        for (ExpectList expectItem : expectList) {
                            if (expectIds.contains(expectItem.getId())) {
                                expectItem.setFollow(follow);
                            }
                        }
                    }
                    // One notify after the loop redraws the rows, and convert turns each new
                    // follow flag into button text, size and listener.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the two view fields, while rootView itself is kept for reuse by the next
        // onCreateView.
        ButterKnife.unbind(this);
        EventBus.unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 1 goes through setData, so a pull-down refresh replaces the whole list.
        loadExpectList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is requested only when at least 10 rows exist and no refresh is in
        // progress. Otherwise the footer's load ends here, so the list can ask again.
        if ((adapter != null && !adapter.isEmpty()) && adapter.getCount() >= 10 && !mListView.isRefreshing()) {
            loadExpectList(currentPage + 1);
        } else {
            mListView.onRefreshComplete();
        }
    }

    /**
     * 关注期待的游戏
     */
    private void followExpect(final TextView tv, final ExpectList expectList) {
        // The token is read without a login check here; the only call shown comes from the row's
        // click listener after App.checkLogin(getActivity(), true) succeeded.
        Map<String, TreeMap<String, String>> paramsMapCollection = UtilsUrl.followGameRequest(App.getUserInfo().getToken(), expectList.getId());
        for (final String url : paramsMapCollection.keySet()) {

            // The button stays unclickable while the request runs. It is re-enabled on a refused
            // follow, a network error or a JSON failure. After success it stays disabled.
            tv.setClickable(false);
            // The response arrives as a raw string; getInt and getString throw JSONException when
            // status or info is missing, which lands in the catch that re-enables the button.
            HttpManager.post(url, paramsMapCollection.get(url), new SimpleRequestCallback() {

                @Override
                public void onResponse(Object originalResponse) {
                    super.onResponse(originalResponse);
                    String response = (String) originalResponse;
                    Logout.log(getLogTag(), response);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(response);
                        int status = jo.getInt("status");
                        String info = jo.getString("info");
                        // 关注被拒绝时什么也不改，按钮恢复可点
                        if (status != 1) {
                            tv.setClickable(true);
                            UtilsToast.show(info);
                            return;
                        }
                        //关注成功之后，我的关注增加
                        App.getUserInfo().getExpectIds().add(expectList.getId());
                        Bundle bundle = new Bundle();
                        bundle.putString("id", expectList.getId());
                        bundle.putString("follow", String.valueOf(1));
                        // Fragment_Home is notified with code 15, this game's id and follow "1",
                        // and a GameFollowChangedEvent with the same id is posted on EventBus.
                        UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class,
                                15, bundle);
                        EventBus.post(new GameFollowChangedEvent(true, expectList.getId()));
                        //关注成功的提示框
                        showExpectDialog();
                        expectList.getPublish_time();
                        Logout.log("alarmdev", "downTime = " + expectList.getDown_time());
                        //有下载时间时添加日历提醒
                        if (!TextUtils.isEmpty(expectList.getDown_time()) && !"0".equals(expectList.getDown_time())) {
                            if (UtilsApp.hasCalendarPermission(getActivity())) {
                                addCalendarReminder(expectList);
                            }
                        }
                    } catch (JSONException e) {
                        tv.setClickable(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    tv.setClickable(true);
                }
            });
        }
    }

    /**
     * 点击预约按钮后，弹出的提示框
     */
    private void showExpectDialog() {
        final ExpectDialog dialog = new ExpectDialog(getActivity());
        // The OK listener dismisses the dialog it belongs to.
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 添加日历提醒
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addCalendarReminder(ExpectList expectList) {
        String calenderEventsUri = "content://calendar/events";
        String calenderRemindersUri = "content://calendar/reminders";
        String calenderCalendarsUri = "content://calendar/calendars";

        //API 8 及以上使用新的日历地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            calenderEventsUri = "content://com.android.calendar/events";
            calenderRemindersUri = "content://com.android.calendar/reminders";
            calenderCalendarsUri = "content://com.android.calendar/calendars";
        }
        //取得系统中的第一个日历账号信息
        String calId = "";
        // Queries every calendar with no projection and takes the _ID of the first row; the cursor
        // is closed both on the early return and at the end.
        Cursor userCursor = getActivity().getContentResolver().query(Uri.parse(calenderCalendarsUri), null, null, null, null);
        //如果有日历账号
        if (userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        // Without a calendar account there is nowhere to add the reminder.
        if (TextUtils.isEmpty(calId)) {
            userCursor.close();
            return;
        }

        // down_time holds seconds, and appending "000" turns them into milliseconds: for down_time
        // "5000", startTime is 5000000.
        long startTime = Long.parseLong(expectList.getDown_time() + "000");
        Logout.log("alarmdev", "startMillis = " + startTime);
        // The end adds 3600 seconds before the same append, giving a one-hour event;
        // Integer.parseInt throws NumberFormatException for values above 2147483647, which the
        // long parse above would accept.
        long endTime = Long.parseLong((Integer.parseInt(expectList.getDown_time()) + 60 * 60) + "000");
        Logout.log("alarmdev", "endMillis = " + endTime);
        ContentValues event = new ContentValues();
        event.put("dtstart", startTime);
        event.put("dtend", endTime);
        event.put("title", getResources().getString(R.string.expect_title_1) + expectList.getName() + getResources().getString(R.string.expect_title_2));
        event.put("description", getResources().getString(R.string.expect_description));
        event.put("calendar_id", calId);
        event.put("eventLocation", "星辰游戏盒");
        // dtstart and dtend are absolute epoch milliseconds, while the event's timezone is the
        // device default.
        event.put("eventTimezone", TimeZone.getDefault().getID());
        Uri newEvent = getActivity().getContentResolver().insert(Uri.parse(calenderEventsUri), event);

        ContentValues values = new ContentValues();
        // The new event's id is the last path segment of the URI returned by the insert; the
        // reminder fires 5 minutes before the start, as an alert.
        values.put(CalendarContract.Reminders.EVENT_ID, newEvent.getLastPathSegment());
        values.put(CalendarContract.Reminders.MINUTES, 5);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        getActivity().getContentResolver().insert(Uri.parse(calenderRemindersUri), values);
        userCursor.close();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code counts one row before the adapter's rows: with 10 items, position 11 is the
        // footer and is ignored, while position 1 maps to item 0.
        int headCount = 1;
        if (position == adapter.getCount() + headCount) {
            //点击的是底部加载条
        } else {
            ExpectList item = adapter.getItem(position - 1);
            Logout.log(getLogTag(), item.getId());
            String url = item.getDown_url();
            ImageView imageView = (ImageView) view.findViewById(R.id.expect_item_iv);

            // Rows without a down_url do nothing; otherwise FragmentWeb opens with the url, the
            // item's id and name, and the row's cover image view.
            if (!TextUtils.isEmpty(url)) {
                Logout.log(getLogTag(), "url::" + url);
                UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(url, "", item.getId(), item.getName(), imageView), true);

            }

        }
    }

}
