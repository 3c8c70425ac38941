/*
 * Drives the home screen: a pull-to-refresh list whose header holds a banner, navigation icons,
 * four ad slots, a daily pick, hot games, activities, a game album and hot gifts, above a paged
 * game list with download or follow buttons. loadData starts loadPage(1), which requests both the
 * header data and the first list page; a successful response is cached under its request URL when
 * no entry exists yet, and a failed first load falls back to that cache. bindIndexData fills the
 * header, registering each header game button in progressViewsByGameId so download callbacks and
 * follow events can redraw it by game id. Gift claiming runs fetchGift then receiveGift, sharing
 * currentGift while the get buttons stay disabled.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.beans.GiftDetailBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.crouton.Configuration;
import com.game.alarm.crouton.Crouton;
import com.game.alarm.dialog.ActivityDialog;
import com.game.alarm.dialog.GiftGetDialog;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.AdsShowView;
import com.game.alarm.widget.FourBoxLayout;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.RedPointView;
import com.game.alarm.zxing.CaptureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-down reloads page 1 and the header, and pull-up loads the next page, through the two
 * OnRefreshListener2 callbacks; the download callbacks near the end of the class redraw buttons
 * when a download changes state.
 */
public class Fragment_Index extends BaseFragmentDownload implements
        PullToRefreshBase.OnRefreshListener2 {
    /** 广告轮播图 **/
    @Bind(R.id.adsshouview)
    AdsShowView adsshouview;

    @Bind(R.id.list_header)
    TextView tvHeader;

    /** 导航-充值 **/
    @Bind(R.id.ll_pay)
    LinearLayout llPay;

    /**
     * payIcon, gameIcon, giftIcon, signIcon and serverIcon are indexed 0 to 4 in that order by
     * loadNavIcons, which pairs each with a default drawable in the same order.
     */
    @Bind(R.id.pay_icon)
    ImageView payIcon;

    /** 导航-游戏 **/
    @Bind(R.id.ll_game)
    LinearLayout llGame;

    @Bind(R.id.game_icon)
    ImageView gameIcon;

    /** 导航-礼包 **/
    @Bind(R.id.ll_gift)
    LinearLayout llGift;

    @Bind(R.id.gift_icon)
    ImageView giftIcon;

    /** 导航-签到 **/
    @Bind(R.id.ll_sign)
    LinearLayout llSign;

    @Bind(R.id.sign_icon)
    ImageView signIcon;

    /** 导航-客服 **/
    @Bind(R.id.ll_server)
    LinearLayout llServer;

    /**
     * Also the anchor view for serverBadge, which showServerBadge creates the first time it is
     * needed.
     */
    @Bind(R.id.serverIcon)
    ImageView serverIcon;

    /** 首页四个位置广告 **/
    @Bind(R.id.four_box)
    FourBoxLayout fourBoxLayout;

    /** --------------- 每日推荐start --------------- **/
    // 每日推荐模块
    @Bind(R.id.rl_toady_recommend)
    RelativeLayout rlToadyRecommend;

    // 每日推荐--游戏图标
    @Bind(R.id.toady_icon)
    ImageView toadyIcon;

    // 每日推荐--游戏名字
    @Bind(R.id.toady_tv_name)
    TextView toadyTvName;

    // 每日推荐--游戏大小
    @Bind(R.id.toady_tv_game_size)
    TextView toadyTvGameSize;

    // 每日推荐--游戏类型
    @Bind(R.id.toady_tv_game_category)
    TextView toadyTvGameCategory;

    // 每日推荐--推荐内容
    @Bind(R.id.toady_tv_content)
    TextView toadyTvContent;

    // 每日推荐--下载按钮
    @Bind(R.id.toady_btn_download)
    TextView toadyBtnDownload;

    // 每日推荐--进度条
    @Bind(R.id.toady_progressbar)
    ProgressBar toadyProgressbar;

    //礼券标示
    @Bind(R.id.toady_coupon_img)
    ImageView toadyCouponImg;
    /**
     * --------------- 每日推荐end ---------------
     **/

    /** --------------- 活动start --------------- **/
    // 活动容器
    @Bind(R.id.ll_acty)
    LinearLayout llActy;

    // 更多热门活动
    @Bind(R.id.hot_acty_tv_all)
    TextView hotActyTvAll;

    // 热门活动容器
    @Bind(R.id.hot_acty_container)
    LinearLayout hotActyContainer;

    /**
     * --------------- 活动end ---------------
     **/

    /** --------------- 热门游戏start --------------- **/
    // 热门游戏容器
    @Bind(R.id.hot_game_container)
    LinearLayout hotGameContainer;

    /**
     * --------------- 热门游戏end ---------------
     **/

    private View headerView;

    /** --------------- 礼包start --------------- **/
    // 热门礼包
    @Bind(R.id.hot_gift_iv)
    ImageView hotGiftIv;
    // 更多热门礼包
    @Bind(R.id.hot_gift_tv_all)
    TextView hotGiftTvAll;

    // 热门礼包容器
    @Bind(R.id.hot_gift_container)
    LinearLayout hotGiftContainer;

    /**
     * --------------- 礼包end ---------------
     **/

    /** --------------- 专辑 --------------- **/
    // 专辑标题
    @Bind(R.id.top_game_category)
    TextView topGameCategory;

    // 专辑图片
    @Bind(R.id.top_game_iv_photo)
    ImageView topGameIvPhoto;

    // 专辑容器
    @Bind(R.id.top_game_container)
    LinearLayout topGameContainer;

    /**
     * Found in the main layout in onCreateView; headerView is added to it only when loadPage first
     * builds the adapter.
     */
    PullToRefreshListView2 listView;
    /**
     * Shows the rotating hot search words; whatever text it holds when tapped is handed to the
     * search screen as its starting query.
     */
    TextView searchText;
    /**
     * Shows progress from onCreateView until a bind calls delayShowContainer, and the empty or
     * retry state when the list cannot load at all.
     */
    LoadingFrameView loadingFrame;

    // 导航
    private View mainView;

    ImageView userIcon;
    ImageView msgIcon;
    ImageView codeIcon;

    /**
     * --------------- 导航-客服的红点 ---------------
     **/
    private RedPointView serverBadge;
    /**
     * --------------- 搜索框旁边的消息标志 ---------------
     **/
    RedPointView msgBadge;

    /**
     * Null until a header response or a cached copy arrives; loadData uses the null check to
     * decide whether to load, and every bind method reads its section from here.
     */
    private IndexBean.IndexInfo indexInfo;
    /**
     * Taken from the page field of each successful list response, so a pull-up or a footer retry
     * asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * Compared with currentPage after each successful page to choose between the load-more footer
     * and the no-more footer.
     */
    private int totalPages;
    /**
     * Set on every bindIndexData, possibly to null; read by bindTodayGame and by the tap on the
     * daily pick row.
     */
    private IndexBean.IndexInfo.TodayGameBean todayGame;
    /**
     * Built once, on the first loadPage call, and reused for every later page; its rows are
     * replaced on page 1 and appended to on later pages.
     */
    private CommonDownloadAdapter<GameNewList> adapter;
    /**
     * Stays null until the promo cover image loads and the dialog is built; while it is non-null,
     * bindIndexData does not show another promo dialog.
     */
    private ActivityDialog activityDialog;

    // 缓存对象
    ACache cache;

    // 让搜索框里面的字显示热词
    Runnable searchRotateTask;
    /**
     * Index of the keyword the rotation task shows next; reset to 0 when rotation starts and
     * wrapped back to 0 when it reaches the keyword count.
     */
    int hotSearchIndex = 0;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment; the hot search task reposts itself here every 5000 ms.
     */
    Handler handler = new Handler();
    /**
     * Written by the detail response in fetchGift and read by the success callback in receiveGift,
     * which updates its get flag, code and remaining count.
     */
    GiftDetailBean.GiftDetail currentGift;
    /**
     * Every get button in the hot gift rows, refilled by bindHotGifts; setGiftButtonsEnabled
     * toggles them together, so no second claim can start from these rows while one is in flight.
     */
    private List<TextView> giftGetButtons = new ArrayList<TextView>();

    /**
     * Read from UtilsDisplayMetrics in onCreateView and applied as the banner's layout height.
     */
    private int bannerHeight;

    public Fragment_Index() {
    }

    public static Fragment_Index newInstance() {
        return new Fragment_Index();
    }

    /**
     * Maps a game id to every {ProgressBar, TextView} pair showing that game in the header, since
     * one game can sit in several sections. Each TextView's tag holds the game bean that the
     * refresh methods read back. The map is created in onCreateView and cleared on pull-down,
     * after which the sections register their buttons again as they rebind.
     */
    private HashMap<String, List<View[]>> progressViewsByGameId;

    /**
     * Inflates the header and main layouts without attaching them, binds the annotated fields and
     * click ids against the header, and wires the main layout's icons by hand. The header is not
     * in the list yet at this point; loadPage adds it when it builds the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both layouts are inflated with a null parent; only mainView is returned as the
        // fragment's view, and headerView becomes a list header later.
        headerView = inflater.inflate(R.layout.fragment_index_header, null);
        mainView = inflater.inflate(R.layout.fragment_index_main, null);

        userIcon = (ImageView) mainView.findViewById(R.id.iv_user);
        userIcon.setOnClickListener(this);

        searchText = (TextView) mainView.findViewById(R.id.et_search);
        searchText.setOnClickListener(this);

        codeIcon = (ImageView) mainView.findViewById(R.id.iv_code);
        codeIcon.setOnClickListener(this);

        msgIcon = (ImageView) mainView.findViewById(R.id.iv_msg);
        msgIcon.setOnClickListener(this);

        loadingFrame = (LoadingFrameView) mainView.findViewById(R.id.fv_frame);
        listView = (PullToRefreshListView2) mainView
                .findViewById(R.id.prlv_listview);

        // Binding against headerView means every @Bind field and @OnClick id in this class must
        // exist in the header layout; the binding is released in onDestroyView.
        ButterKnife.bind(this, headerView);
        // Paired with EventBus.unregister in onDestroyView, so registration lasts exactly as long
        // as the view.
        EventBus.register(this);
        // BOTH enables the pull-down callback, which reloads from page 1, and the pull-up
        // callback, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        bannerHeight = UtilsDisplayMetrics.getBannerHeight();
        // Must exist before any bind method runs, because registerGameButton and
        // refreshGameButtons use it without a null check.
        progressViewsByGameId = new HashMap<String, List<View[]>>();
        Logout.log(getLogTag(), "height:" + bannerHeight);
        // Applied before the first layout pass so the banner opens at the computed height.
        adsshouview.getLayoutParams().height = bannerHeight;

        // One cache shared by the header and list requests, with each entry keyed by its request
        // URL.
        cache = ACache.get(getActivity());

        // The progress stays visible until a bind or the cache fallback calls delayShowContainer.
        loadingFrame.setProgressShown(true);

        return mainView;
    }

    /**
     * Loads only when the fragment becomes visible and no header data exists yet; once indexInfo
     * is set, later visible calls only log, so fresh data comes from pull-down.
     */
    @Override
    protected void loadData(boolean visible) {
        Logout.log(getLogTag(), "whwhhw:" + visible);
        if (visible) {
            if (indexInfo == null) {
                Logout.log(getLogTag(), "加载数据:" + visible);
                loadPage(1);
            } else {
                Logout.log(getLogTag(), "indexInfo 不为null:");
                Logout.log(getLogTag(), "adpter ：" + adapter);
            }

        }
    }

    /**
     * Sends one request per entry in the map from UtilsUrl.getIndexParams, with the URL as key and
     * its parameters as value. A status 1 response replaces indexInfo and rebinds the header; an
     * error falls back to cache only when nothing has been loaded yet.
     */
    private void loadIndexData() {
        Map<String, TreeMap<String, String>> urls = UtilsUrl.getIndexParams();
        for (final String url : urls.keySet()) {
            HttpManager.postGson(url, urls.get(url), IndexBean.class,
                    new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleIndexResponse((IndexBean) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isFragmentInvalid())
                                return;

                            Logout.log(getLogTag(), "error-->" + error.getMessage());
                            // Data already on screen is kept on error; only a failed first load
                            // reads the JSON stored under this URL.
                            if (indexInfo == null) {
                                Logout.log(getLogTag(), "读取缓存：" + cache.getAsString(url));
                                IndexBean bean = UtilsJson.fromJson(
                                        cache.getAsString(url), IndexBean.class);

                                // A null parse result, or a bean with no data, binds nothing and
                                // leaves the loading frame as it is.
                                if (bean != null) {
                                    indexInfo = bean.getData();
                                    Logout.log(getLogTag(), "读取缓存："
                                            + indexInfo);
                                    if (indexInfo != null) {
                                        bindIndexData();
                                    }
                                }
                            }
                        }

                        public void handleIndexResponse(IndexBean response) {
                            super.onResponse(response);
                            if (isFragmentInvalid())
                                return;
                            // A status other than 1 returns without changing indexInfo, the cache
                            // or the loading frame.
                            if (response.getStatus() != 1) {
                                return;
                            }
                            indexInfo = response.getData();
                            Logout.log(getLogTag(), "加载头部:" + indexInfo.toString());

                            // An existing cache entry is not overwritten, so the stored copy stays
                            // the first one saved while that entry exists; 259200 is the save time
                            // handed to ACache.
                            if (cache.getAsString(url) == null) {
                                Logout.log(getLogTag(), "保存缓存");
                                ACache.get(getActivity()).put(url,
                                        UtilsJson.toJson(response),
                                        259200);
                            }

                            bindIndexData();
                        }
                    });
        }
    }

    /**
     * Splits the comma-separated hot_search string into keywords. With several, the first shows at
     * once and the rest follow every 5000 ms, wrapping round; for "a,b,c" the box shows a, then b,
     * then c, and the check against size 3 resets the index so a shows again. A single keyword is
     * shown with no task, and an empty string changes nothing.
     */
    private void startHotSearchRotation() {
        hotSearchIndex = 0;
        String searchWord = indexInfo.getHot_search();
        if (!TextUtils.isEmpty(searchWord)) {
            final List<String> keywords = new ArrayList<String>();
            // String.split drops trailing empty strings, so "a," yields one keyword and takes the
            // single-keyword branch.
            if (searchWord.contains(",")) {
                String[] data = searchWord.split(",");
                for (String string : data) {
                    keywords.add(string);
                }
            } else {
                keywords.add(searchWord);
            }

            if (keywords.size() > 1) {
                searchRotateTask = new Runnable() {
                    @Override
                    public void run() {
                        // The index is wrapped before use, so it stays within 0 to size - 1 when
                        // the keyword is read.
                        if (hotSearchIndex == keywords.size()) {
                            hotSearchIndex = 0;
                        }
                        searchText.setText(keywords.get(hotSearchIndex));
                        hotSearchIndex++;
                        // The task reposts itself, so it keeps running until removeCallbacks in
                        // onPullDownToRefresh or onDestroyView.
                        handler.postDelayed(searchRotateTask, 5000);
                    }
                };
                // The first keyword is shown now and the index moved to 1, so the first delayed
                // run shows the second keyword.
                searchText.setText(keywords.get(0));
                hotSearchIndex++;
                handler.postDelayed(searchRotateTask, 5000);
            } else {
                searchText.setText(keywords.get(0));
            }
            // The keyword list is saved through UtilsUrl whether it rotates or not.
            UtilsUrl.saveHotSearch(keywords);
        }
    }

    /**
     * Order matters here: every section that shows a game button registers it in
     * progressViewsByGameId first, and refreshGameButtons then sets labels and click listeners on
     * all of them in one pass. The loading frame switches to content only after the sections are
     * bound.
     */
    private void bindIndexData() {
        startHotSearchRotation();

        // activity_today_count must parse as an int; a positive count shows the badge on the
        // message icon, and zero or less hides it.
        updateMsgBadge(Integer.parseInt(indexInfo.getActivity_today_count()));
        // When the server sends no slides the banner keeps whatever it showed before.
        if (indexInfo.getSlides().size() > 0) {
            bindSlides(indexInfo.getSlides());
        }

        todayGame = indexInfo.getToday_game();

        // Nav icon URLs come from UtilsUrl, not from indexInfo; when it returns null the icons
        // keep their layout images.
        if(UtilsUrl.getNavIcons() != null){
            loadNavIcons(UtilsUrl.getNavIcons());
        }

        bindFourBox();

        // The daily pick row is shown only for a non-null game with status "1"; any other status
        // hides the whole row.
        if (todayGame != null && todayGame.getStatus().equals("1")) {
            rlToadyRecommend.setVisibility(View.VISIBLE);
            bindTodayGame();
        } else {
            rlToadyRecommend.setVisibility(View.GONE);
        }
        bindHotGames();
        bindHotActivities();
        bindTopGameAlbum();
        bindHotGifts();
        // Must follow the bind calls above, because they are what register the buttons this pass
        // redraws.
        refreshGameButtons();
        loadingFrame.delayShowContainer(true);
        // The promo dialog needs status "1", UtilsShared.shouldShowActivity to allow this id, and
        // no dialog built yet in this fragment; a failed image load leaves activityDialog null, so
        // a later bind can try again.
        final IndexBean.IndexInfo.ActivityBean activityData = indexInfo.getActivity_adv();
        if (activityData != null && activityData.getStatus().equals("1") && UtilsShared.shouldShowActivity(getContext(), activityData.getId())
                && activityDialog == null) {
            showActivityDialog(activityData);
        }
    }

    /**
     * 加载某页的数据，如果page为第一页，同时加载首页导航内容.
     *
     * @param page 页码
     */
    public void loadPage(final int page) {
        // Page 1 also reloads the header, so a pull-down refreshes both parts of the screen.
        if (page == 1) {
            loadIndexData();
        }
        // The page size of 10 matches the 10-row threshold onPullUpToRefresh checks before asking
        // for the next page.
        Map<String, TreeMap<String, String>> urls = UtilsUrl.getGameListParams(page, 10);
        for (final String url : urls.keySet()) {
            // Called before each new list request; the new request is stored in the base class
            // field request below.
            cancelRequest();
            // The adapter, its item-click listener and the list header are set up once; later
            // calls only issue requests against them.
            if (adapter == null) {
                adapter = new CommonDownloadAdapter<GameNewList>(
                        getActivity(), R.layout.adapter_gamenew_item) {
                    // Binds one list row: badges, a name whose length limit depends on those
                    // badges, size, description, and a button that follows one of three paths
                    // chosen by isExpect and canDownload.
                    @Override
                    public void convert(ViewHolderDownload viewHolder,
                                        final GameNewList item) {

                        final ImageView gamenew_item_iv = viewHolder.getView(R.id.gamenew_item_iv);
                        TextView item_name = viewHolder
                                .getView(R.id.item_name);

                        final ProgressBar gamenew_item_bar = viewHolder
                                .getView(R.id.gamenew_item_bar);
                        final TextView gamenew_item_tv = viewHolder
                                .getView(R.id.gamenew_item_tv);


                        TextView item_gift = viewHolder.getView(R.id.item_gift);
                        TextView item_acty = viewHolder.getView(R.id.item_acty);
                        TextView item_area = viewHolder.getView(R.id.item_area);
                        ImageView firstCoupon = viewHolder.getView(R.id.gamenew_first_coupon_img);

                        // The first-pay coupon icon shows only when firstpay is "1".
                        if (!TextUtils.isEmpty(item.getFirstpay()) && "1".equals(item.getFirstpay())) {
                            firstCoupon.setVisibility(View.VISIBLE);
                        } else {
                            firstCoupon.setVisibility(View.GONE);
                        }

                        ImageLoaderHelper.getInstance().displayImage(gamenew_item_iv,
                                item.getCover());

                        // The name may use 12 characters minus 2 for each visible badge among
                        // gift, activity and server. With gift and server flags set, num goes 12,
                        // 10, 8, so the LengthFilter cuts the name to 8 characters; with all three
                        // set it is 6, and with none it stays 12.
                        int num = 12;
                        if (item.getGame_gift().equals("0")) {
                            item_gift.setVisibility(View.GONE);
                        } else {
                            item_gift.setVisibility(View.VISIBLE);
                            num -= 2;
                        }
                        if (item.getGame_activity().equals("0")) {
                            item_acty.setVisibility(View.GONE);
                        } else {
                            item_acty.setVisibility(View.VISIBLE);
                            num -= 2;
                        }
                        if (item.getGame_server().equals("0")) {
                            item_area.setVisibility(View.GONE);
                        } else {
                            item_area.setVisibility(View.VISIBLE);
                            num -= 2;
                        }
                        item_name
                                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                        num)});

                        item_name.setText(item.getName());
                        TextView gamenew_item_time = viewHolder
                                .getView(R.id.gamenew_item_time);
                        // The time column is hidden on every row.
                        gamenew_item_time.setVisibility(View.GONE);
                        viewHolder.setText(R.id.gamenew_item_state, item.getRun_status_name());
                        final TextView gamenew_item_type = viewHolder
                                .getView(R.id.gamenew_item_type);
                        // Fresh wrap-content params with zero margins replace whatever layout
                        // params the recycled row view carried.
                        LinearLayout.LayoutParams lp_gamenew_item_type = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp_gamenew_item_type.setMargins(0, 0, 0, 0);
                        gamenew_item_type.setLayoutParams(lp_gamenew_item_type);
                        viewHolder.setText(R.id.gamenew_item_type, item.getCategory_name());

                        // filesize must parse as a long; formatSize renders that value as the size
                        // text.
                        viewHolder.setText(R.id.gamenew_item_size,
                                UtilsBtye.formatSize(Long.parseLong(item
                                        .getFilesize())));

                        viewHolder.setText(R.id.gamenew_item_info, item.getDescription());
                        viewHolder.setText(R.id.gamenew_item_tvinfo,
                                App.getAppString(R.string.gamenewlist_tv1,
                                        String.valueOf(item.getDown_count())));

                        // Default state for a row: a full bar under the button and a visible size;
                        // the branches below change these per case.
                        gamenew_item_bar.setMax(1);
                        gamenew_item_bar.setProgress(1);
                        viewHolder.getView(R.id.gamenew_item_size)
                                .setVisibility(View.VISIBLE);

                        // A normal game that can be downloaded gets its button drawn from its
                        // bean, and its click goes to ViewHolderDownloadItem with the same bar and
                        // text.
                        if (!isExpect(item)) {
                            if (canDownload(item)) {
                                ViewHolderDownloadItem.getInstance()
                                        .refreshButtonForBean(item,
                                                gamenew_item_bar,
                                                gamenew_item_tv);

                                gamenew_item_tv.setOnClickListener(new View.OnClickListener() {
                                    @Instrumented
                                    @Override
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        ViewHolderDownloadItem.getInstance()
                                                .onBeanButtonClick(getActivity(),
                                                        item, gamenew_item_bar,
                                                        gamenew_item_tv);
                                    }
                                });

                            } else {
                                // A game that cannot be downloaded shows the download label over
                                // an empty bar, with no click listener and no size.
                                gamenew_item_bar.setProgress(0);
                                gamenew_item_tv.setText(R.string.xiazai);
                                gamenew_item_tv.setOnClickListener(null);
                                viewHolder.getView(R.id.gamenew_item_size).setVisibility(View.GONE);
                            }
                        } else {
                            // An awaited game shows a size-column label and its follow count
                            // instead of the download count, and a button whose label depends on
                            // the follow flag.
                            viewHolder.setText(R.id.gamenew_item_size, getString(R.string.expect_game));
                            viewHolder.setText(R.id.gamenew_item_tvinfo,
                                    App.getAppString(R.string.gamenewlist_tv2,
                                            String.valueOf(item.getFollow_count())));

                            // Any follow value other than "0" counts as followed; a followed game
                            // gets an empty bar and the unfollow label, an unfollowed one a full
                            // bar and the follow label.
                            int followed = item.getFollow().equals("0") ? 0 : 1;
                            gamenew_item_tv
                                    .setText(followed != 0 ? R.string.game_cancel_concern
                                            : R.string.game_concern);
                            gamenew_item_bar.setMax(1);
                            gamenew_item_bar.setProgress(followed != 0 ? 0 : 1);
                            // The background drawable is removed and the text set white, so only
                            // the bar's progress of 0 or 1 differs between followed and unfollowed
                            // rows.
                            gamenew_item_tv.setBackgroundDrawable(null);
                            gamenew_item_tv.setTextColor(App.getAppColor(R.color.c_ffffff));
                            // The click opens the game's down_url in a web fragment with the id,
                            // name and cover view; it does not send a follow request.
                            gamenew_item_tv
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Instrumented
                                        @Override
                                        public void onClick(View view) {
                                            VdsAgent.onClick(this, view);
                                            UtilsFragment
                                                    .getInstance()
                                                    .addFragment(getActivity(),
                                                            FragmentWeb.newInstance(

                                                                    item.getDown_url(),
                                                                    "",
                                                                    item.getId(),
                                                                    item.getName(),
                                                                    gamenew_item_iv),
                                                            true);
                                        }
                                    });

                        }
                    }
                };
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Instrumented
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // The list has two rows before the first adapter item: the row it already
                        // carries and the header view added below. Adapter index is therefore
                        // position - 2, and position count + 2 is the row after the last item.
                        // With 10 items, positions 2..11 map to items 0..9; positions 0, 1 (a tap on
                        // the header) and 12 return early.
                        if (position < 2 || position == adapter.getCount() + 2) {
                            return;
                        }
                        GameNewList item = adapter
                                .getItemAt(position - 2);

                        // The detail screen gets the game id and a detail bean built by toDataBean
                        // from the row's game.
                        Bundle bundle = new Bundle();
                        bundle.putString("game_id", item.getId());
                        Logout.log(getLogTag(), item.getId());
                        bundle.putSerializable("infoBean",
                                toDataBean((AppBeasBean) item));

                        UtilsFragment
                                .getInstance()
                                .addFragment(getActivity(),
                                        Fragment_Game_Detail
                                                .newInstance(),
                                        true, bundle);

                    }
                });
                // The list already carries one header row of its own, so adding only at count 1
                // keeps headerView from being added twice; this is what gives the offset of 2 the
                // click handler subtracts.
                if (listView.getRefreshableView().getHeaderViewsCount() == 1)
                    listView.getRefreshableView().addHeaderView(headerView);
                // setAdapter comes after addHeaderView, which ListView requires on platforms
                // before API 19.
                listView.setAdapter(adapter);
            }

            request = HttpManager.postGson(url, urls.get(url),
                    GameNewListBean.class,
                    new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleGameNewList((GameNewListBean) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logout.log(getLogTag(), "执行刷新失败");
                            // The pull indicator is stopped even when the fragment check below
                            // returns.
                            listView.onRefreshComplete();
                            if (isFragmentInvalid())
                                return;
                            // With nothing on screen, the list falls back to JSON from
                            // cache.getAsString(url). If that yields nothing, a retry action is installed
                            // that reloads the index and page 1.
                            if (adapter == null || adapter.isEmpty()) {
                                GameNewListBean bean = UtilsJson.fromJson(cache.getAsString(url), GameNewListBean.class);
                                if (bean != null) {
                                    Logout.log(getLogTag(), "读取缓存：" + bean.getData().getData());
                                    // bean.getData().getData() is the game list inside the page
                                    // wrapper, passed through updateDownloadStates from the base
                                    // class before it reaches the adapter.
                                    adapter.setData(updateDownloadStates(bean.getData().getData()));
                                    loadingFrame.delayShowContainer(true);
                                } else {
                                    // The retry shows the progress again and calls loadPage(1),
                                    // which reloads the header too.
                                    loadingFrame.setRepeatRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingFrame.setProgressShown(true);
                                            loadPage(1);
                                        }
                                    });
                                }
                                return;
                            }

                            // With rows already on screen, a failed page puts a retry footer on
                            // the list; currentPage changes only on success, so after page 2
                            // loaded and page 3 failed, the retry calls loadPage(3).
                            if (adapter.getCount() > 0) {
                                listView.setFooterErrotShown();
                                listView.setFooterTryListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadPage(currentPage + 1);
                                    }
                                });
                            }
                        }

                        // A status other than 1 shows the empty state when the list has nothing,
                        // or the no-more footer when it has rows. Status 1 replaces the rows on
                        // page 1, caching that page under its URL when no entry exists, and
                        // appends the rows of later pages.
                        public void handleGameNewList(
                                GameNewListBean response) {
                            super.onResponse(response);
                            Logout.log("onResponse:" + response.toString());
                            Logout.log(getLogTag(), "执行刷新成功");
                            if (isFragmentInvalid())
                                return;
                            if (response.getStatus() != 1) {
                                if (adapter == null || adapter.isEmpty()) {
                                    loadingFrame.setEmptyShown(true);
                                } else {
                                    listView.setFooterShowNoMore();
                                }
                            } else {
                                // Only page 1 is cached, so the cache fallback on error can
                                // restore just the first page.
                                if (page == 1) {
                                    if (cache.getAsString(url) == null) {
                                        Logout.log(getLogTag(), "保存缓存");
                                        cache.put(url, UtilsJson.toJson(response), 259200);
                                    }
                                    adapter.setData(updateDownloadStates(response.getData().getData()));
                                } else {
                                    adapter.addAll(updateDownloadStates(response.getData().getData()));
                                }
                                // 更新最大页数
                                currentPage = response.getData().getPage();
                                totalPages = response.getData()
                                        .getTotal_pages();
                                loadingFrame.delayShowContainer(true);
                                // With page 2 of 5 the load-more footer shows; when the server
                                // reports page 5 of 5 the no-more footer shows instead.
                                if (totalPages > currentPage) {
                                    listView.setFooterShown(true);
                                } else {
                                    listView.setFooterShowNoMore();
                                }
                            }
                            // Runs for both status branches, ending the pull gesture and switching
                            // the frame to content.
                            listView.onRefreshComplete();
                            loadingFrame.delayShowContainer(true);
                        }
                    });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * 记录当前游戏id,相同的进度改为预约相关事项.
     */
    protected void updateExpectState(String gameId, String isExpect) {
        Logout.log(getLogTag(), "当前游戏Id：" + gameId);
        Logout.log(getLogTag(), "当前游戏预约状态：" + isExpect);
        if (progressViewsByGameId != null) {
            List<View[]> views = progressViewsByGameId.get(gameId);
            if (views == null)
                return;

            // For each pair registered under gameId, only buttons whose tagged game is awaited
            // (is_expect "1") change, and that game's follow flag becomes isExpect. A follow of
            // "1" shows the unfollow label over an empty bar with no click listener; any other
            // value shows the follow label over a full bar, with a click that checks login and
            // then calls submitExpect.
            for (int i = 0; i < views.size(); i++) {
                View[] pair = views.get(i);
                final ProgressBar expectBar = (ProgressBar) pair[0];
                final TextView expectText = (TextView) pair[1];

                final IndexBean.IndexInfo.TodayGameBean game = (IndexBean.IndexInfo.TodayGameBean) expectText.getTag();
                if (game == null || !game.getIs_expect().equals("1"))
                    continue;
                game.setFollow(isExpect);
                if (game.getFollow().equals("1")) {
                    expectBar.setProgress(0);
                    expectText.setText(R.string.game_cancel_concern);
                    expectText.setOnClickListener(null);
                } else {
                    expectBar.setProgress(1);
                    expectText.setText(R.string.game_concern);
                    expectText.setOnClickListener(new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            if (!App.checkLogin(getActivity(), true)) {
                                return;
                            }
                            submitExpect(expectText, expectBar, game);
                        }
                    });
                }
            }
        }

    }

    /**
     * Redraws every registered header button from its tagged game: awaited games get the follow or
     * unfollow label, others their download state. A null pair, or a pair whose text has no tag,
     * returns from the whole method, so the pairs after it in that pass keep their previous state.
     */
    void refreshGameButtons() {
        Set<String> keys = progressViewsByGameId.keySet();
        Iterator<String> keyIt = keys.iterator();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            List<View[]> views = progressViewsByGameId.get(key);
            for (int i = 0; i < views.size(); i++) {
                View[] pair = views.get(i);
                if (pair == null) {
                    return;
                }

                final ProgressBar progressBar = (ProgressBar) pair[0];
                final TextView progressText = (TextView) pair[1];

                final IndexBean.IndexInfo.TodayGameBean game = (IndexBean.IndexInfo.TodayGameBean) progressText.getTag();
                if (game == null) {
                    return;
                }

                // An awaited game's button shows an empty bar when followed and a full bar when
                // not, matching the list rows.
                if (game.getIs_expect().equals("1")) {
                    // 预约
                    if (game.getFollow().equals("1")) {
                        progressBar.setProgress(0);
                        progressText.setText(R.string.game_cancel_concern);
                    } else {
                        progressBar.setProgress(1);
                        progressText.setText(R.string.game_concern);
                    }

                } else {
                    // A downloadable game is drawn by ViewHolderDownloadItem from the download
                    // info on its bean.
                    if (canDownload(game)) {
                        ViewHolderDownloadItem.getInstance()
                                .refreshButtonForBean(game, progressBar,
                                        progressText);
                    } else {
                        progressBar.setProgress(0);
                        progressText.setText(R.string.xiazai);
                        progressText.setOnClickListener(null);

                    }
                }
                // A listener is set on every button, replacing the null set in the branch above;
                // on click, an awaited game needs login and sends a follow only when follow is
                // "0", and a normal game acts only when canDownload still holds.
                progressText.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (game.getIs_expect().equals("1")) {
                            if (!App.checkLogin(getActivity(), true)) {
                                return;
                            }
                            if (game.getFollow().equals("0")) {
                                submitExpect(progressText, progressBar, game);
                            }
                        } else {
                            if (canDownload(game)) {
                                ViewHolderDownloadItem
                                        .getInstance()
                                        .onBeanButtonClick(getActivity(),
                                                game, progressBar,
                                                progressText);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Sends a follow request for game using the user's token; callers run the login check first,
     * since the token comes from App.getUserInfo(). Each URL returned by followGameRequest gets
     * its own request.
     */
    private void submitExpect(final TextView button, final ProgressBar bar,
                              final IndexBean.IndexInfo.TodayGameBean game) {
        Map<String, TreeMap<String, String>> urls = UtilsUrl.followGameRequest(
                App.getUserInfo().getToken(), game.getId());
        for (final String url : urls.keySet()) {

            // The button stays unclickable after a successful request and is re-enabled on a
            // refused follow, a network error or a JSON parse failure.
            button.setClickable(false);
            HttpManager.post(url, urls.get(url),
                    new SimpleRequestCallback() {

                        @Override
                        public void onResponse(Object response) {
                            handleExpectResponse((String) response);
                        }

                        public void handleExpectResponse(String response) {
                            super.onResponse(response);
                            try {
                                Logout.log(getLogTag(), "预约：" + response);
                                JSONObject jsonObject = new JSONObject(
                                        response);
                                // A missing "status" throws JSONException, which re-enables the
                                // button; a status other than 1 (a refused follow) does too.
                                int status = jsonObject.getInt("status");
                                String info = jsonObject.getString("info");
                                UtilsToast.show(info);
                                if (status != 1) {
                                    button.setClickable(true);
                                    return;
                                }
                                // Only a follow the server accepted goes into the user's expect set.
                                App.getUserInfo().getExpectIds()
                                        .add(game.getId());
                                // Code 15 is the code onNavigate handles by calling
                                // updateExpectState; the bundle carries the game id and follow
                                // "1".
                                Bundle bundle = new Bundle();
                                bundle.putString("id", game.getId());
                                bundle.putString("follow", String.valueOf(1));
                                UtilsFragment
                                        .getInstance()
                                        .notifyFragment(getActivity(), Fragment_Home.class, 15,
                                                bundle);
                            } catch (JSONException e) {
                                button.setClickable(true);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            button.setClickable(true);
                        }
                    });
        }
    }

    /**
     * 绑定图片轮播.
     */
    private void bindSlides(List<IndexBean.IndexInfo.SlidesBean> slides) {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < indexInfo.getSlides().size(); i++) {
            data.add(indexInfo.getSlides().get(i).getImg());
        }
        adsshouview.setData(data, false,
                new View.OnClickListener() {
                    // 广告栏目的点击事件
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Each banner view's tag holds its index as text, which picks the slide
                        // back out of indexInfo. Type "1" opens the slide's url in a web fragment,
                        // type "2" opens game detail for the id in the slide's data field, and
                        // other types only record the analytics event.
                        int position = Integer.parseInt(v.getTag().toString());

                        IndexBean.IndexInfo.SlidesBean bean = indexInfo
                                .getSlides().get(position);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("img", bean.getImg());
                        map.put("name", bean.getTitle());
                        MobclickAgent.onEvent(getActivity(),
                                "click_advert", map);

                        if ("1".equals(bean.getType())) {
                            UtilsFragment.getInstance().addFragment(
                                    getActivity(),
                                    FragmentWeb.newInstance(
                                            bean.getUrl(), ""),
                                    true);
                        } else if ("2".equals(bean.getType())) {
                            Bundle data = new Bundle();
                            data.putString("game_id",
                                    bean.getData());
                            data.putSerializable(
                                    "infoBean",
                                    slideToDetailBean(bean));
                            UtilsFragment
                                    .getInstance()
                                    .addFragment(getActivity(),
                                            Fragment_Game_Detail
                                                    .newInstance(),
                                            true, data);
                        }
                    }
                });
    }

    /**
     * 加载导航图标.
     *
     * @param appIcon 图标地址列表
     */
    private void loadNavIcons(List<String> appIcon) {
        ImageView[] icons = new ImageView[]{payIcon, gameIcon, giftIcon,
                signIcon, serverIcon};

        int[] emptys = new int[]{R.drawable.nav_recharge,
                R.drawable.nav_classification, R.drawable.nav_gift,
                R.drawable.nav_sign, R.drawable.nav_service};

        for (final String icon : appIcon) {
            if (!UtilsUrl.isImageUrl(icon))
                continue;

            // The position comes from indexOf, which returns the first match, so a URL listed
            // twice is loaded twice into the icon at its first index.
            int position = appIcon.indexOf(icon);
            ImageLoaderHelper.getInstance().displayImage(icons[position], icon,
                    emptys[position]);

        }
    }

    /**
     * 绑定首页位置的四个动态广告
     */
    private void bindFourBox() {
        if (indexInfo == null)
            return;
        List<IndexBean.IndexInfo.SlidesBean> boxs = indexInfo.getFour_box();
        if (boxs == null)
            return;
        // 清理已加入的数据
        fourBoxLayout.removeAllViews();
        // 循环动态创建ImageView
        for (IndexBean.IndexInfo.SlidesBean box : boxs) {

            ImageView imageBox = new ImageView(getActivity());

            imageBox.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoaderHelper.getInstance().displayImage(imageBox, box.getImg());
            // The click handler reads the bean back from the tapped view's tag, so each slot's
            // target travels with its view.
            imageBox.setTag(box);
            fourBoxLayout.addView(imageBox);
        }

        // 给每个四个方位的广告设置点击事件
        fourBoxLayout
                .setOnItemClickListener(new FourBoxLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        MobclickAgent.onEvent(getContext(), "four_box_home");
                        IndexBean.IndexInfo.SlidesBean bean = (IndexBean.IndexInfo.SlidesBean) view
                                .getTag();
                        switch (Integer.parseInt(bean.getType())) {
                            case 1:// 外链
                                UtilsFragment.getInstance().addFragment(
                                        getActivity(),
                                        FragmentWeb.newInstance(
                                                bean.getUrl(), ""),
                                        true);
                                break;
                            case 2:// 点击事件跳游戏详情
                                Bundle data = new Bundle();
                                data.putString("game_id",
                                        bean.getData());
                                UtilsFragment
                                        .getInstance()
                                        .addFragment(getActivity(),
                                                Fragment_Game_Detail
                                                        .newInstance(),
                                                true, data);
                                break;
                            case 3: // 礼包
                                UtilsFragment.getInstance().addFragment(
                                        getActivity(),
                                        Fragment_Hot_Gift
                                                .newInstance(), true);
                                break;
                            case 4:// 点击跳进礼包详情
                                Bundle datas = new Bundle();
                                datas.putString("id", bean.getData());
                                UtilsFragment
                                        .getInstance()
                                        .addFragment(getActivity(),
                                                Fragment_Gift_Detail
                                                        .newInstance(),
                                                true, datas);
                                break;
                            case 5:// 跳转到游戏页面
                                ((Fragment_Home) Fragment_Index.this
                                        .getParentFragment())
                                        .openExpectGameTab();
                                break;
                            case 6:// 点击跳转到联网游戏界面
                                UtilsFragment
                                        .getInstance()
                                        .addFragment(getActivity(),
                                                FragmentWeb
                                                        .newInstance(
                                                                bean.getUrl(),
                                                                "",
                                                                bean.getData(),
                                                                bean.getTitle(), null), true);
                                break;
                            case 7:// 网页活动
                                UtilsFragment.getInstance().addFragment(
                                        getActivity(),
                                        FragmentWeb.newInstance(bean.getUrl(),
                                                getString(R.string.index_hot_activity)), true);
                                break;
                            case 8:// 任务中心
                                if (App.checkLogin(getActivity(), true)) {
                                    UtilsFragment.getInstance().addFragment(
                                            getActivity(),
                                            Fragment_Task_Center.newInstance(), true);
                                }
                                break;
                            case 9:// 分享赚
                                if (App.checkLogin(getActivity(), true)) {
                                    Intent shareIntent = new Intent(
                                            getActivity(),
                                            ShareActivity.class);
                                    startActivity(shareIntent);
                                    getActivity()
                                            .overridePendingTransition(
                                                    R.anim.push_left_in,
                                                    R.anim.push_left_out);
                                }
                                break;
                            // 首充活动页
                            case 10:
                                UtilsFragment.getInstance().addFragment(
                                        getActivity(),
                                        Fragment_FirstPay
                                                .newInstance(), true);
                                break;
                            default:

                                break;
                        }

                    }
                });
    }

    /**
     * 绑定每日推荐
     */
    private void bindTodayGame() {
        if (todayGame == null)
            return;
        // 游戏图标
        ImageLoaderHelper.getInstance().displayImage(toadyIcon,
                todayGame.getCover());

        // The coupon icon shows only when firstpay is non-empty and "1".
        if (!TextUtils.isEmpty(todayGame.getFirstpay()) && todayGame.getFirstpay().equals("1")) {
            toadyCouponImg.setVisibility(View.VISIBLE);
        } else {
            toadyCouponImg.setVisibility(View.GONE);
        }

        // 游戏名字
        toadyTvName.setText(todayGame.getName());
        // 游戏大小
        toadyTvGameSize.setText(UtilsBtye.formatSize(Long.parseLong(todayGame.getFilesize())));
        // 游戏类型
        toadyTvGameCategory.setText(todayGame.getCategory_name());
        // 推荐内容
        toadyTvContent.setText(todayGame.getDescription());

        // 设置下载状态
        toadyBtnDownload.setTag(updateDownloadState(todayGame));
        // Registers the daily pick's bar and button; their label and click listener are set later
        // by refreshGameButtons in bindIndexData.
        registerGameButton(todayGame.getId(),
                toadyProgressbar, toadyBtnDownload);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase refreshView) {
        // The rebind registers buttons again and appends activity and gift rows, so all three are
        // emptied first; the hot game and album rows are reused by index and need no clearing.
        progressViewsByGameId.clear();
        hotActyContainer.removeAllViews();
        hotGiftContainer.removeAllViews();

        // The rebind starts a new rotation task, so the old one is removed first to keep a single
        // task running.
        if (searchRotateTask != null) {
            handler.removeCallbacks(searchRotateTask);
        }

        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase refreshView) {
        Logout.log(getLogTag(), "zt" + listView.isRefreshing());
        // Loads more only when at least one full page of 10 rows is shown and no refresh is
        // running; otherwise this callback requests nothing.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10 && !listView.isRefreshing()) {
            loadPage(currentPage + 1);
        }
    }

    /**
     * 绑定首页索引数据-热门游戏PD
     */
    private void bindHotGames() {
        if (indexInfo.getHot_game() == null
                || indexInfo.getHot_game().isEmpty())
            return;
        final List<IndexBean.IndexInfo.TodayGameBean> hotGames = indexInfo
                .getHot_game();

        for (int i = 0; i < hotGames.size(); i++) {
            final IndexBean.IndexInfo.TodayGameBean game = hotGames.get(i);
            View item = hotGameContainer.getChildAt(i);
            HotGameViewHolder viewHolder = new HotGameViewHolder(item);
            ImageLoaderHelper.getInstance().displayImage(viewHolder.hotGameIcon,
                    game.getCover());
            viewHolder.hotGameTvName.setText(game.getName());
            viewHolder.hotGameTvCategory.setText(game.getCategory_name());
            viewHolder.hotGameTvGameSize.setText(UtilsBtye
                    .formatSize(Long.parseLong(game.getFilesize())));

            // The tag is the bean returned by updateDownloadState, read back later by
            // refreshGameButtons and refreshProgressFor.
            viewHolder.hotGameBtnDownload.setTag(updateDownloadState(game));
            registerGameButton(game.getId(),
                    viewHolder.hotGamePd, viewHolder.hotGameBtnDownload);

            // The tap passes the game's name as title, its id and a detail bean built by
            // toDataBean.
            item.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    String gameId = game.getId();
                    Logout.log(getLogTag(), gameId);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", game.getName());
                    bundle.putString("game_id", gameId);
                    bundle.putSerializable("infoBean", toDataBean(game));

                    UtilsFragment
                            .getInstance()
                            .addFragment(getActivity(),
                                    Fragment_Game_Detail
                                            .newInstance(), true,
                                    bundle);
                }
            });
        }
    }

    /**
     * 绑定首页索引数据-热门活动
     */
    private void bindHotActivities() {
        final List<IndexBean.IndexInfo.HotActivityBean> hotActivities = indexInfo.getHot_activity();
        if (hotActivities == null || hotActivities.size() <= 0) {
            llActy.setVisibility(View.GONE);
            return;
        }
        llActy.setVisibility(View.VISIBLE);
        for (int i = 0; i < hotActivities.size(); i++) {
            final IndexBean.IndexInfo.HotActivityBean hotActivity = hotActivities.get(i);
            LinearLayout actyItem = (LinearLayout) getActivity()
                    .getLayoutInflater().inflate(
                            R.layout.index_item_hot_acty, null);
            HotActivityHolder viewHolder = new HotActivityHolder(actyItem);
            ImageLoaderHelper.getInstance().displayImage(
                    viewHolder.hotActyIv, hotActivity.getCover());
            viewHolder.hotActyTvTitle.setText(hotActivity.getTitle());
            viewHolder.hotActyTvEditor.setText(hotActivity
                    .getDescription());
            viewHolder.hotActyTvDate.setText(UtilsDate
                    .formatDate(hotActivity.getPublish_time()));

            // A tap records the activity id and title in analytics, then opens the activity url in
            // a web fragment titled with the hot activity string.
            actyItem.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("acty_id", hotActivity.getId());
                    map.put("acty_name", hotActivity.getTitle());
                    MobclickAgent.onEvent(getActivity(),
                            "click_per_activity", map);

                    UtilsFragment
                            .getInstance()
                            .addFragment(getActivity(),
                                    FragmentWeb
                                            .newInstance(
                                                    hotActivity.getUrl(),
                                                    getString(R.string.index_hot_activity)),
                                    true);

                }
            });
            // 最后一条动态
            if (i == hotActivities.size() - 1)
                actyItem.removeViewAt(actyItem.getChildCount() - 1);

            hotActyContainer.addView(actyItem);
        }
    }

    /**
     * Adds a {bar, text} pair under gameId, creating the list on first use. A game shown in two
     * sections, such as the daily pick and a hot game, ends up with two pairs, and both are
     * redrawn by its download and follow events.
     */
    public void registerGameButton(String gameId, ProgressBar bar, TextView text) {

        if (progressViewsByGameId.containsKey(gameId)) {
            List<View[]> views;
            views = progressViewsByGameId.get(gameId);
            views.add(new View[]{bar, text});
            progressViewsByGameId.put(gameId, views);
        } else {
            List<View[]> views = new ArrayList<View[]>();
            views.add(new View[]{bar, text});
            progressViewsByGameId.put(gameId, views);
        }
    }

    /**
     * 绑定专辑
     */
    private void bindTopGameAlbum() {
        final IndexBean.IndexInfo.GameAlbumHeaderBean header = indexInfo
                .getGame_album_header();
        topGameCategory.setText(header.getTitle());
        // The photo shows the album's first game; an empty album leaves the photo as it is and
        // its tap does nothing.
        final List<IndexBean.IndexInfo.TodayGameBean> slideGame = indexInfo.getGame_album();
        if (slideGame != null && slideGame.size() > 0)
            ImageLoaderHelper.getInstance().displayImage(topGameIvPhoto,
                    slideGame.get(0).getCover());

        topGameCategory.setTag(header.getId());
        topGameCategory.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //跳转到专辑 栏目
                UtilsFragment
                        .getInstance()
                        .addFragment(getActivity(),
                                Fragment_Game_Special
                                        .newInstance(
                                                (String) view.getTag(),
                                                header.getTitle()),
                                true);
            }
        });

        // 游戏的点击事件
        topGameIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (slideGame == null || slideGame.isEmpty())
                    return;
                String gameId = slideGame.get(0).getId();
                Logout.log(getLogTag(), gameId);
                Bundle bundle = new Bundle();
                bundle.putString("title", slideGame.get(0)
                        .getName());
                bundle.putString("game_id", gameId);
                // appBeasToDetailBean carries the first game's name, size, version and firstpay to
                // the detail screen.
                bundle.putSerializable("infoBean",
                        appBeasToDetailBean(slideGame.get(0)));

                UtilsFragment
                        .getInstance()
                        .addFragment(getActivity(),
                                Fragment_Game_Detail
                                        .newInstance(), true,
                                bundle);

            }
        });


        if (slideGame != null && slideGame.size() > 0) {
            for (int i = 1; i < slideGame.size(); i++) {
                final IndexBean.IndexInfo.TodayGameBean game = slideGame.get(i);
                View item = topGameContainer.getChildAt(i - 1);
                HotGameViewHolder viewHolder = new HotGameViewHolder(item);
                ImageLoaderHelper.getInstance().displayImage(viewHolder.hotGameIcon,
                        game.getCover());
                viewHolder.hotGameTvName.setText(game.getName());
                // Its return value is not used here; the tag set below is the game itself.
                updateDownloadState(game);
                viewHolder.hotGameTvCategory.setText(game.getCategory_name());
                viewHolder.hotGameTvGameSize.setText(UtilsBtye
                        .formatSize(Long.parseLong(game.getFilesize())));
                viewHolder.hotGameBtnDownload.setTag(game);

                registerGameButton(game.getId(),
                        viewHolder.hotGamePd, viewHolder.hotGameBtnDownload);

                item.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        String gameId = game.getId();
                        Logout.log(getLogTag(), gameId);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", game.getName());
                        bundle.putString("game_id", gameId);
                        bundle.putSerializable("infoBean", toDataBean(game));

                        UtilsFragment
                                .getInstance()
                                .addFragment(getActivity(),
                                        Fragment_Game_Detail
                                                .newInstance(), true,
                                        bundle);
                    }
                });
            }
        }
    }

    /**
     * 绑定首页索引数据-热门礼包
     */
    private void bindHotGifts() {
        giftGetButtons.clear();

        if (hotGiftContainer.getChildCount() > 0)
            hotGiftContainer.removeAllViews();

        final List<IndexBean.IndexInfo.HotGiftBean> gifts = indexInfo.getHot_gift();

        if (gifts == null || gifts.size() <= 0)
            return;

        // 设置第一个大礼包
        ImageLoaderHelper.getInstance().displayImage(hotGiftIv, gifts.get(0).getCover());
        hotGiftIv.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String giftId = gifts.get(0).getId();
                Logout.log(getLogTag(), giftId);
                Bundle bundle = new Bundle();
                bundle.putString("title", gifts.get(0).getName());
                bundle.putString("id", giftId);

                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Gift_Detail.newInstance(), true,
                        bundle);

            }
        });

        for (int i = 1; i < gifts.size(); i++) {
            final IndexBean.IndexInfo.HotGiftBean item = gifts.get(i);
            View giftItem = getActivity().getLayoutInflater().inflate(
                    R.layout.index_item_hot_gift, null);
            HotGiftViewHolder viewHolder = new HotGiftViewHolder(
                    giftItem);

            ImageLoaderHelper.getInstance().displayImage(viewHolder.hotGiftIvIcon,
                    item.getCover());
            viewHolder.hotGiftTvTitle.setText(item.getName());
            viewHolder.hotGiftTvContent.setText(item.getGift());
            // total and num must parse as ints; UtilsFormat.remainPercent turns them into the
            // percentage shown with a % sign.
            int remain = UtilsFormat.remainPercent(Integer.parseInt(item.getTotal()),
                    Integer.parseInt(item.getNum()));
            viewHolder.hotGiftTvRemain.setText(String.format(
                    getString(R.string.gift_remain), remain
                            + "%"));
            // The remain text carries the gift bean, which onNavigate code 22 matches by id to
            // refresh the percentage.
            viewHolder.hotGiftTvRemain.setTag(item);


            hotGiftContainer.addView(giftItem);

            giftItem.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getName());
                    bundle.putString("id", item.getId());
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_Gift_Detail.newInstance(),
                            true, bundle);
                }
            });

            // Collected so setGiftButtonsEnabled can toggle this button with all the others during
            // a claim.
            giftGetButtons.add(viewHolder.hotGiftGetTv);
            // Label order: an empty get flag shows get; get 1 shows see; otherwise an empty num or
            // a num above 0 shows get, and num 0 or less shows over. For example get "0" with num
            // "5" shows get, and get "0" with num "0" shows over. get and num must be numeric when
            // not empty.
            if (TextUtils.isEmpty(item.getGet())) {
                viewHolder.hotGiftGetTv.setText(R.string.gift_get);
            } else if (Integer.parseInt(item.getGet()) == 1) {
                viewHolder.hotGiftGetTv.setText(R.string.gift_see);
            } else if (TextUtils.isEmpty(item.getNum())
                    || Integer.parseInt(item.getNum()) > 0) {
                viewHolder.hotGiftGetTv.setText(R.string.gift_get);
            } else {
                viewHolder.hotGiftGetTv.setText(R.string.gift_over);
            }

            viewHolder.hotGiftGetTv
                    .setOnClickListener(new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View v) {
                            // Without login a toast says that claiming needs sign-in; with login
                            // all get buttons are disabled and the claim starts, whichever label
                            // the tapped button shows.
                            VdsAgent.onClick(this, v);
                            if (!App.checkLogin(getActivity(),
                                    true)) {
                                UtilsToast
                                        .show(R.string.get_require_sign);
                                return;
                            }
                            setGiftButtonsEnabled(false);
                            fetchGift((TextView) v,
                                    item.getId());
                        }
                    });
        }

    }

    /**
     * 获取礼包详情.
     *
     * @param button 领取按钮
     * @param giftId 礼包id
     */
    private void fetchGift(final TextView button, final String giftId) {
        Map<String, TreeMap<String, String>> urls = UtilsUrl.getGiftDetailParams(giftId,
                App.getUserInfo().getToken());

        for (final String url : urls.keySet()) {
            cancelRequest();
            HttpManager.postGson(url, urls.get(url),
                    GiftDetailBean.class, new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleGiftDetail((GiftDetailBean) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            Fragment_Index.this
                                    .setGiftButtonsEnabled(true);
                            if (isFragmentInvalid())
                                return;
                        }

                        public void handleGiftDetail(
                                GiftDetailBean response) {
                            super.onResponse(response);
                            if (isFragmentInvalid()) {
                                Fragment_Index.this
                                        .setGiftButtonsEnabled(true);

                                return;
                            }
                            if (response.getStatus() != 1) {
                                Fragment_Index.this
                                        .setGiftButtonsEnabled(true);

                                return;
                            }
                            currentGift = response.getData();
                            receiveGift(button, giftId);
                        }
                    });
        }
    }

    /**
     * Enables or disables every get button collected by the last bindHotGifts.
     */
    private void setGiftButtonsEnabled(boolean enabled) {
        for (int i = 0; i < giftGetButtons.size(); i++) {
            TextView text = giftGetButtons.get(i);
            text.setEnabled(enabled);
        }
    }

    /**
     * 点击领取后去获取游戏标识码.
     *
     * @param button 领取按钮
     * @param giftId 礼包id
     */
    private void receiveGift(final TextView button, final String giftId) {

        Map<String, TreeMap<String, String>> urls = UtilsUrl.giftCodeRequest(
                App.getUserInfo().getToken(), giftId);
        for (final String url : urls.keySet()) {
            HttpManager.postGson(url, urls.get(url),
                    GiftGetBean.class, new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleGiftGet((GiftGetBean) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            Fragment_Index.this
                                    .setGiftButtonsEnabled(true);
                            if (isFragmentInvalid())
                                return;
                        }

                        public void handleGiftGet(GiftGetBean response) {
                            super.onResponse(response);
                            Fragment_Index.this
                                    .setGiftButtonsEnabled(true);

                            if (isFragmentInvalid())
                                return;

                            if (response.getStatus() == 1) {
                                currentGift.setGet("1");
                                button.setText(R.string.gift_see);
                                Logout.log(getLogTag(), " 领取礼包" + response.getData());
                                currentGift.setCode(response.getData().getCode());

                                // num must be numeric; "20" becomes "19", and that new value is
                                // what the notification below carries.
                                int remaining = Integer.parseInt(currentGift.getNum())-1;
                                currentGift.setNum(String.valueOf(remaining));

                                UtilsFormat.remainPercent(Integer.parseInt(currentGift.getTotal()),
                                        Integer.parseInt(currentGift.getNum()));

                                // 弹出领取礼包成功的对话框
                                new GiftGetDialog(getActivity(), response,
                                        currentGift.getGame()).show();

                                // When the response's own get flag is not 1, the claim is recorded
                                // in analytics and Fragment_Home is notified with code 22,
                                // carrying the id and new num for the remaining percentage, and
                                // with code 17 and no bundle.
                                if (Integer.parseInt(response.getData().getGet()) != 1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("gift_id", response.getData().getId());
                                    map.put("gift_name", response.getData().getName());
                                    MobclickAgent.onEvent(getActivity(),
                                            "get_per_gift", map);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", currentGift.getId());
                                    bundle.putString("num", currentGift.getNum());
                                    UtilsFragment
                                            .getInstance()
                                            .notifyFragment(getActivity(),
                                                    Fragment_Home.class,
                                                    22, bundle);
                                    UtilsFragment
                                            .getInstance()
                                            .notifyFragment(getActivity(),
                                                    Fragment_Home.class,
                                                    17, null);
                                }
                            } else {
                                UtilsToast.show(response.getInfo());
                            }

                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.unregister(this);
        if (activityDialog != null && activityDialog.isShowing()) {
            activityDialog.dismiss();
        }
        if (searchRotateTask != null) {
            handler.removeCallbacks(searchRotateTask);
        }
    }

    @Override
    @OnClick({R.id.ll_pay, R.id.ll_gift, R.id.ll_server, R.id.rl_toady_recommend,
            R.id.hot_acty_tv_all, R.id.hot_gift_tv_all, R.id.ll_game, R.id.ll_sign})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_pay:
                MobclickAgent.onEvent(getContext(), "charge_home");

                if (!App.checkLogin(getActivity(), true)) {
                    return;
                }
                Intent chargeIntent = new Intent(getActivity(),
                        ChargeActivity.class);
                // The charge screen is started from the activity with request code 300, so its
                // result goes to the activity, not to this fragment.
                getActivity().startActivityForResult(chargeIntent, 300);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case R.id.ll_game:
                MobclickAgent.onEvent(getContext(), "category_home");

                ((Fragment_Home) getParentFragment()).openGameTab();
                break;
            case R.id.ll_gift:
                MobclickAgent.onEvent(getContext(), "gift_home");
                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Hot_Gift.newInstanceWithMode(false), true);
                break;
            case R.id.ll_sign:
                MobclickAgent.onEvent(getContext(), "check_in_home");

                if (!App.checkLogin(getActivity(), true)) {
                    return;
                }
                String signUrl = UtilsUrl.getSignUrl();
                if (!TextUtils.isEmpty(signUrl)) {
                    // Adds the user's token and uidcode as query parameters; an empty sign URL
                    // from UtilsUrl opens nothing.
                    signUrl += "?token=" + App.getUserInfo().getToken()
                            + "&uidcode=" + App.getUserInfo().getUidcode();
                    UtilsFragment.getInstance().addFragment(
                            getActivity(),
                            FragmentWeb.newInstance(signUrl, ""),
                            true);
                }
                break;
            case R.id.ll_server:

                MobclickAgent.onEvent(getContext(), "service_home");

                if (!App.checkLogin(getActivity(), true))
                    return;
                // 是否显示kefu消息推送
                boolean showKefu = serverBadge == null ? false
                        : serverBadge.isShown();
                // The service screen is told whether the red badge is visible at the moment of the
                // tap.
                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Service.newInstance(showKefu), true);
                break;
            case R.id.iv_msg:
                MobclickAgent.onEvent(getContext(), "activity_center_home");

                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Activity.newInstance(), true);
                break;
            case R.id.et_search:


                MobclickAgent.onEvent(getContext(), "click_search_home");

                UtilsFragment.getInstance().addFragment(
                        getActivity(),
                        Fragment_Search.newInstance(searchText.getText()
                                .toString()), true);
                break;
            // Switches the parent Fragment_Home to tab 3 (mine) after a successful login check.
            case R.id.iv_user:
                if (App.checkLogin(getActivity(), true))
                    ((Fragment_Home) getParentFragment()).selectTab(3);
                break;
            case R.id.iv_code:
                MobclickAgent.onEvent(getContext(), "qr_code_home");


                Intent openCameraIntent = new Intent(getActivity(),
                        CaptureActivity.class);
                startActivity(openCameraIntent);
                break;
            case R.id.rl_toady_recommend:
                // A null todayGame makes the tap do nothing; otherwise it opens detail with the
                // name, id and a bean from toDataBean.
                if (todayGame != null) {

                    String gameId = todayGame.getId();
                    Logout.log(getLogTag(), gameId);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", todayGame.getName());
                    bundle.putString("game_id", gameId);
                    bundle.putSerializable("infoBean", toDataBean(todayGame));

                    UtilsFragment
                            .getInstance()
                            .addFragment(getActivity(),
                                    Fragment_Game_Detail
                                            .newInstance(), true,
                                    bundle);
                }
                break;
            case R.id.hot_acty_tv_all: // 更多热门活动
                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Activity.newInstance(), true);
                break;
            case R.id.hot_gift_tv_all: // 更多热门礼包
                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Hot_Gift.newInstance(), true);
                break;
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {
        switch (code) {
            case 6:

                break;
            case 15: { // 回到首页后更新所有对应游戏预约状态
                String gameId = bundle.getString("id");
                String isExpect = bundle.getString("follow");

                // With an id, that one game is updated; without one, every id in the user's expect
                // set is updated with the same follow value.
                if (!TextUtils.isEmpty(gameId)) {
                    // 更新Fragment_Index
                    updateExpectState(gameId, isExpect);
                } else {
                    // 在登录退出时候，更新服务器返回的预约游戏数据.
                    HashSet<String> ids = App.getUserInfo().getExpectIds();
                    Logout.log(getLogTag(), "登陆退出的时候：" + ids.toString());
                    Iterator<String> it = ids.iterator();
                    while (it.hasNext()) {
                        updateExpectState(it.next(), isExpect);
                    }
                }
            }
            break;

            case 20: {
                showServerBadge();
                // The banner needs msg_count from the bundle; the badge is shown even when no
                // bundle comes.
                if (bundle != null) {
                    String msgCount = bundle.getString("msg_count");
                    showServiceMessage(msgCount);
                }
                break;
            }
            case 21: {
                if (serverBadge != null && serverBadge.isShown()) {
                    serverBadge.hide();
                }

                break;
            }

            case 22: // 刷新礼包剩余

                String giftId = bundle.getString("id");
                String giftNum = bundle.getString("num");
                Logout.log(getLogTag(), "刷新礼包剩余：" + giftId + "-----" + giftNum);
                if (hotGiftContainer != null) {
                    int childCount = hotGiftContainer.getChildCount();
                    // Stops at the first gift row whose tagged id matches, stores the new num on
                    // its bean and recomputes the percentage from total and num.
                    for (int i = 0; i < childCount; i++) {
                        View giftItem = hotGiftContainer.getChildAt(i);
                        TextView tv = (TextView) giftItem.findViewById(R.id.hot_gift_tv_remain);
                        IndexBean.IndexInfo.HotGiftBean item = (IndexBean.IndexInfo.HotGiftBean) tv.getTag();
                        if (item.getId().equals(giftId)) {
                            item.setNum(giftNum);
                            int remain = UtilsFormat.remainPercent(Integer.parseInt(item.getTotal()),
                                    Integer.parseInt(item.getNum()));
                            tv.setText(String.format(getString(R.string.gift_remain),
                                    remain + "%"));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /* ------------------------- kefu -------------------------------------*/
    /**
     * 如果客服消息存在，则显示.
     */
    private void showServerBadge() {
        if (serverBadge == null) {
            if (getActivity() == null || serverIcon == null)
                return;
            serverBadge = new RedPointView(getActivity(), serverIcon);
            serverBadge.setRightBadgeMargin(0);
            serverBadge.setTopBadgeMargin(0);
        }

        if (!serverBadge.isShown()) {
            serverBadge.show();
        }
    }

    /**
     * 显示宣传广告活动弹出框
     */
    private void showActivityDialog(final IndexBean.IndexInfo.ActivityBean activityBean) {
        ImageLoader.getInstance().loadImage(activityBean.getCover(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (isFragmentInvalid())
                    return;
                activityDialog = new ActivityDialog(getActivity(), true, activityBean, loadedImage);
                activityDialog.show();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 显示客服消息.
     */
    private void showServiceMessage(String msgCount) {
        if (UtilsApp.isActivityOnTop(getActivity(), MQConversationActivity.class.getName())) {
            return;
        }

        final RelativeLayout root = (RelativeLayout) getActivity()
                .findViewById(R.id.rl_kefu);

        final RelativeLayout layout = (RelativeLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.notice_item, null);

        TextView serverText = (TextView) layout.findViewById(R.id.tv_kefu);
        // This local serverIcon is the banner's own icon and shadows the navigation field of the
        // same name.
        ImageView serverIcon = (ImageView) layout.findViewById(R.id.iv_kefu);

        ImageLoaderHelper.getInstance().displayImage(serverIcon,
                UtilsUrl.getServiceIconUrl());

        String msgText = getString(R.string.service_msg, msgCount);
        int length = 0;
        if (TextUtils.isEmpty(msgCount)) {
            length = 0;
        } else {
            length = msgCount.length();
        }
        // The count is highlighted in red from character 2 to 2 plus its length; for msgCount "12"
        // that is characters 2 to 4 of the formatted text, and an empty count highlights nothing.
        int start = 2;
        int end = 2 + length;
        serverText.setText(UtilsApp.getHighlightText(msgText, Color.RED, start, end));

        final Crouton crouton = Crouton.make(getActivity(), layout, root);

        Configuration configuration = new Configuration.Builder().setDuration(
                6000).build();
        crouton.setConfiguration(configuration);
        serverText.setOnClickListener(new View.OnClickListener() {

            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                crouton.hide();
                serverBadge.hide();
                root.setVisibility(View.GONE);
                checkPermissionAndOpenChat();
            }
        });

        // A tap on an earlier message hid the container; it is shown again for this one.
        root.setVisibility(View.VISIBLE);
        crouton.show();
    }

    /**
     * 更新与搜索框同行的消息标志.
     */
    private void updateMsgBadge(int count) {
        if (msgBadge == null) {
            if (getActivity() == null || msgIcon == null)
                return;
            msgBadge = new RedPointView(getActivity(), msgIcon);
        }

        if (count > 0) {
            if (!msgBadge.isShown()) {
                msgBadge.show();
            }
        } else {
            msgBadge.hide();
        }
    }

    /**
     * Opens chat when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it issues a request
     * with code 1, and chat opens once the user grants it.
     */
    private void checkPermissionAndOpenChat() {
        //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            //参数分别是：权限数组&RequestCode
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);  //自定义的code
        } else {
            //已经拥有权限，直接操作
            openChat();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request from checkPermissionAndOpenChat; a denial or an empty result
        // does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChat();
        }
    }

    /**
     * The user's token is set as the chat's customized id only when the login check passes;
     * otherwise chat opens without one.
     */
    private void openChat() {
        String customizedId = "";
        if (App.checkLogin(getActivity(), false)) {
            customizedId = App.getUserInfo().getToken();
        }
        MQIntentBuilder intentBuilder = new MQIntentBuilder(getActivity());
        if (!TextUtils.isEmpty(customizedId)) {
            intentBuilder.setCustomizedId(customizedId);
        }
        Intent intent = intentBuilder.build();
        startActivity(intent);
    }

    /**
     * Download callbacks redraw both the registered header buttons and the matching list row
     * through refreshDownloadItem.
     */
    @Override
    public void onStateChanged(DownloadInfo info) {
        refreshDownloadItem(info);
    }

    @Override
    public void onRemoved(DownloadInfo info) {
        Logout.log(getLogTag(), "onRemove---" + info.getName()
                + "fasf" + info.getState());
        // A removed download redraws the header buttons here, and its list entry is cleared
        // through the base class's clearDownloadInfo.
        refreshProgressFor(info);

        clearDownloadInfo(adapter, info);
    }

    @Override
    public void onFinished(DownloadInfo info) {
        refreshDownloadItem(info);
        // After redrawing, a finished download is passed to DownloadService.pauseDownload by its
        // URL.
        DownloadService.getInstance().pauseDownload(info.getDownUrl());
    }

    @Override
    public void onError(DownloadInfo info, String msg,
                        Exception error) {
        // A null message shows no toast, but the buttons are still redrawn.
        if (msg != null) {
            UtilsToast.show(msg);
        }
        refreshDownloadItem(info);
    }

    @Override
    public void onAdded(DownloadInfo info) {
    }

    @Override
    public void onInstalled(DownloadInfo info) {
        refreshDownloadItem(info);
    }

    /**
     * Redraws the header buttons for the download's game, returning early for a null info, an
     * empty game id or an id with no registered buttons. Each pair is skipped when empty or when
     * its tagged bean's id differs; state 8 detaches the info from the bean, any other state
     * attaches it, and ViewHolderDownloadItem redraws from the bean.
     */
    protected void refreshProgressFor(DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.getGameId()) || !progressViewsByGameId.containsKey(info.getGameId()))
            return;
        if (progressViewsByGameId == null)
            return;
        List<View[]> views = progressViewsByGameId.get(info.getGameId());
        if (views == null)
            return;
        for (int i = 0; i < views.size(); i++) {
            View[] pair = views.get(i);
            if (pair == null) {
                continue;
            }
            ProgressBar expectBar = (ProgressBar) pair[0];
            TextView expectText = (TextView) pair[1];
            if (expectBar == null || expectText == null) {
                continue;
            }
            AppBeasBean bean = (AppBeasBean) expectText.getTag();
            // 当前tag要等于info的ID才能进行刷新进度
            if (bean == null || !bean.getId().equals(info.getGameId()))
                continue;
            if (info.getState() == 8) {
                bean.setInfo(null);
            } else {
                bean.setInfo(info);
            }
            ViewHolderDownloadItem.getInstance().refreshButtonForBean(
                    bean, expectBar, expectText);
        }
    }

    /**
     * Updates the header buttons first, then the list row whose holder the adapter finds for this
     * game id; a missing adapter, holder or bean ends it there. The info is attached to the row's
     * bean before the button is redrawn.
     */
    public void refreshDownloadItem(DownloadInfo info) {
        refreshProgressFor(info);
        String gameId = info.getGameId();
        if (gameId == null)
            return;
        if (adapter == null)
            return;
        ViewHolderDownload viewHolder = adapter.findHolderById(gameId);
        if (viewHolder == null)
            return;
        if (viewHolder.getBean() == null) {
            return;
        }
        AppBeasBean item = viewHolder.getBean();
        Logout.log(getLogTag(), "按钮改变的游戏:" + item.getName());
        item.setInfo(info);

        ViewHolderDownloadItem.getInstance().refreshButtonForBean(item,
                (ProgressBar) viewHolder.getView(R.id.gamenew_item_bar),
                (TextView) viewHolder.getView(R.id.gamenew_item_tv));
    }

    /**
     * 轮播图转到base对象
     */
    public GameDetailBean.DataBean slideToDetailBean(
            IndexBean.IndexInfo.SlidesBean data) {
        // Only the name comes from the slide; cover, size, version, publish time and grade get
        // fixed values.
        GameDetailBean.DataBean bean = new GameDetailBean.DataBean();
        bean.setName(data.getTitle());
        bean.setCover("");
        bean.setFilesize("0");
        bean.setVersion("1");
        bean.setPublish_time("0");
        bean.setGrade("0");
        return bean;
    }

    /**
     * appbeas对象转成base对象
     */
    private GameDetailBean.DataBean appBeasToDetailBean(AppBeasBean game) {
        // Copies name, filesize, version and firstpay from the game; cover, publish time and grade
        // get fixed values.
        GameDetailBean.DataBean bean = new GameDetailBean.DataBean();
        bean.setName(game.getName());
        bean.setCover("");
        bean.setFilesize(game.getFilesize());
        bean.setVersion(game.getVersion());
        bean.setPublish_time("0");
        bean.setGrade("0");
        bean.setFirstpay(game.getFirstpay());
        return bean;
    }

    /**
     * Binds one inflated activity row's image, title, editor and date views.
     */
    static class HotActivityHolder {
        @Bind(R.id.hot_acty_iv)
        ImageView hotActyIv;
        @Bind(R.id.hot_acty_tv_title)
        TextView hotActyTvTitle;
        @Bind(R.id.hot_acty_tv_editor)
        TextView hotActyTvEditor;
        @Bind(R.id.hot_acty_tv_date)
        TextView hotActyTvDate;

        public HotActivityHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }


    /**
     * Used for both the hot game rows and the album rows, so the rows in both containers must
     * carry these ids.
     */
    static class HotGameViewHolder {
        @Bind(R.id.hot_game_icon)
        ImageView hotGameIcon;
        @Bind(R.id.hot_game_tv_name)
        TextView hotGameTvName;
        @Bind(R.id.hot_game_tv_game_size)
        TextView hotGameTvGameSize;
        @Bind(R.id.hot_game_tv_category)
        TextView hotGameTvCategory;
        @Bind(R.id.hot_game_btn_download)
        TextView hotGameBtnDownload;
        @Bind(R.id.hot_game_pd_download)
        ProgressBar hotGamePd;

        public HotGameViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Binds one hot gift row, including the remain text that carries the gift bean and the get
     * button collected into giftGetButtons.
     */
    static class HotGiftViewHolder {
        @Bind(R.id.hot_gift_iv_icon)
        ImageView hotGiftIvIcon;
        @Bind(R.id.hot_gift_tv_title)
        TextView hotGiftTvTitle;
        @Bind(R.id.hot_gift_tv_content)
        TextView hotGiftTvContent;
        @Bind(R.id.hot_gift_tv_remain)
        TextView hotGiftTvRemain;
        @Bind(R.id.hot_gift_get_tv)
        TextView hotGiftGetTv;

        public HotGiftViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }
}
