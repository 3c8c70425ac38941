/*
 * Shows one game's detail page: a blurred cover header inside a draggable top panel, the name,
 * size, version, date and rating, a download-or-follow button, and four tabbed child fragments.
 * onCreateView binds the views, fills the header at once from an optional "infoBean" argument and
 * builds the tabs. loadData then posts the detail request for the "game_id" argument, and a
 * successful reply becomes gameDetail, which the click handlers, the follow request and the
 * download callbacks read and update in place. Until that reply arrives gameDetail is null, and
 * the handlers that need it do nothing or return defaults.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.dialog.CommentDialog;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.FastBlurUtil;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.DragTopLayout;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Game_Detail extends BaseFragmentDownload {
    @Bind(R.id.tv_title)
    TextView actionbar;
    @Bind(R.id.gamenew_item_iv)
    ImageView gamenewItemIv;
    @Bind(R.id.item_name)
    TextView itemName;
    @Bind(R.id.item_status)
    TextView itemStatus;
    @Bind(R.id.item_version)
    TextView itemVersion;
    @Bind(R.id.item_update_time)
    TextView itemUpdateTime;
    @Bind(R.id.gamenew_item_info)
    TextView gamenewItemInfo;
    @Bind(R.id.game_heat)
    RatingBar gameHeat;
    @Bind(R.id.iv_comment)
    ImageView ivComment;
    @Bind(R.id.tv_download)
    TextView downloadTv;
    @Bind(R.id.progressbar)
    ProgressBar progressbar;
    @Bind(R.id.iv_share)
    ImageView ivShare;

    /**
     * Kept across view destruction, so onCreateView reuses the same inflated hierarchy instead of
     * inflating again.
     */
    private View rootView;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.drag_content_view)
    LinearLayout dragContentView;
    @Bind(R.id.drag_layout)
    DragTopLayout dragLayout;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Title string ids in tab order; initViewPager uses index i as the title of the i-th child
     * fragment it adds.
     */
    int[] tabTitleIds = new int[]{R.string.game_intro, R.string.game_gift, R.string.game_acivity, R.string.game_new_area};
    private ModelPagerAdapter pagerAdapter;
    /**
     * Filled by initViewPager; index 0 is the Fragment_Game_Detail_Intro, which the first-pay
     * branch of the detail reply casts back to that type.
     */
    List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Null until a detail reply with status 1; afterwards it feeds the share, comment, follow and
     * download actions, and followGame and refreshDownloadState change it in place.
     */
    GameDetailBean.DataBean gameDetail;
    /**
     * Read from the "infoBean" argument to fill the header before the network reply, and checked
     * later to avoid loading the cover a second time.
     */
    GameDetailBean.DataBean initialBean = null;

    public static Fragment_Game_Detail newInstance() {
        return new Fragment_Game_Detail();
    }

    /**
     * Starts the title bar fully transparent over the opened header; mutate gives this view its
     * own drawable state, so the alpha change does not reach other views drawing the same
     * background resource.
     */
    private void initActionbarAlpha() {
        actionbar.getBackground().mutate().setAlpha(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail, null);
        }
        // A view can have only one parent, so a cached rootView still attached to an earlier
        // container is detached first; otherwise adding the returned view again would throw.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        // Binding must come before the three calls below, which all touch bound fields.
        ButterKnife.bind(this, rootView);
        loadInitialInfo();
        initActionbarAlpha();
        initViewPager();
        return rootView;
    }

    private void loadInitialInfo() {
        // Requires the fragment to have arguments; a missing "infoBean" simply leaves the header
        // empty until the detail reply fills it.
        Bundle bundle = getArguments();
        initialBean = (GameDetailBean.DataBean) bundle.get("infoBean");
        if (initialBean != null) {
            loadCover(initialBean.getCover());
            showGameInfo(initialBean);
        }
    }

    private void loadCover(String url) {
        // The cover is shown in gamenewItemIv and its decoded bitmap also feeds the blurred
        // header; only completion is handled, so a failed or cancelled load leaves the header
        // without a blurred background.
        ImageLoaderHelper.getInstance().displayImage(gamenewItemIv, url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The load can finish after the view is torn down; when isFragmentInvalid()
                // reports true the blur step, which touches bound views, is skipped.
                if (!isFragmentInvalid()) {
                    applyBlurredBackground(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void showGameInfo(GameDetailBean.DataBean gameData) {
        itemName.setText(gameData.getName());

        // An empty file size is treated as "0" bytes before being parsed as a long and formatted
        // for the status line.
        String size = !TextUtils.isEmpty(gameData.getFilesize()) ? gameData.getFilesize() : "0";
        String sizeStr = UtilsBtye.formatSize(Long.valueOf(size));
        itemStatus.setText(App.getAppString(R.string.game_status, sizeStr));

        // The same views are refilled when the network reply replaces the initial bean, so the
        // version line is set visible again explicitly, not just hidden when empty.
        if (TextUtils.isEmpty(gameData.getVersion())) {
            itemVersion.setVisibility(View.GONE);
        } else {
            itemVersion.setVisibility(View.VISIBLE);
            itemVersion.setText(App.getAppString(R.string.game_version, gameData.getVersion()));
        }

        itemUpdateTime.setText(App.getAppString(R.string.game_update_time, UtilsDate.formatDate(gameData.getPublish_time())));

        // The grade arrives as a string and is parsed to the float that RatingBar takes.
        gameHeat.setRating(Float.valueOf(gameData.getGrade()));
    }

    /**
     * Both sides are divided by 50 before blurring, e.g. a 500x300 cover becomes 10x6, which keeps
     * the blur cheap. A side under 50 px becomes 1 px, because createScaledBitmap rejects a 0
     * width or height.
     */
    int blurDownscale = 50;
    int blurRadius = 8;

    /**
     * Downscales, blurs, installs the result as the top view's background, then reveals the frame;
     * a null bitmap does nothing. Example: a 720x405 cover with blurDownscale 50 becomes 14x8
     * through integer division, is blurred with radius 8, and is then stretched back over the
     * whole top view as a BitmapDrawable.
     */
    void applyBlurredBackground(final Bitmap resource) {
        if (resource != null) {
            Logout.log("originBitmap", "w:" + resource.getWidth() + ",h:" + resource.getHeight());
            Bitmap bitmap = Bitmap.createScaledBitmap(resource, Math.max(1, resource.getWidth() / blurDownscale), Math.max(1, resource.getHeight() / blurDownscale), false);
            Logout.log("scaledBitmap", "w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight());
            Bitmap blurredBitmap = FastBlurUtil.doBlur(bitmap, blurRadius, true);
            dragLayout.getTopView().setBackgroundDrawable(new BitmapDrawable(getResources(), blurredBitmap));
            // Any animation still running on the top view is cleared before the loading frame is
            // asked to show its container.
            dragLayout.getTopView().clearAnimation();
            fvFrame.delayShowContainer(true);
        }
    }

    @Override
    protected void loadData(boolean visible) {
        // Detail is requested only when called with visible true.
        if (visible) {
            // Each call with visible true sends a fresh request, so the detail is fetched again
            // every time the page becomes visible.
            loadGameDetail(getArguments().getString("game_id"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViewPager() {
        // The panel starts opened with over-drag off; the collapse offset is 50 dp converted to
        // pixels for the screen's density.
        dragLayout.openTopView(true);
        dragLayout.setOverDrag(false);
        dragLayout.setTouchMode(true);
        dragLayout.setCollapseOffset(UtilsDisplayMetrics.dip2px(getContext(), 50.0F));
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(tabTitleIds[0]));
        String game_id = getArguments().getString("game_id");
        // card_pos picks the tab shown first; a missing key reads as 0, the intro tab.
        int card_pos = getArguments().getInt("card_pos");
        Fragment_Game_Detail_Intro introFragment = Fragment_Game_Detail_Intro.newInstance(game_id);
        // A new view builds the four tabs again, in place of the earlier ones.
        tabFragments.clear();
        tabFragments.add(introFragment);

        Fragment_Game_Detail_Gift giftFragment = Fragment_Game_Detail_Gift.newInstance(game_id);
        titleList.add(getString(tabTitleIds[1]));
        tabFragments.add(giftFragment);

        Fragment_Game_Detail_Activity activityFragment = Fragment_Game_Detail_Activity.newInstance(game_id);
        titleList.add(getString(tabTitleIds[2]));
        tabFragments.add(activityFragment);

        Fragment_Game_Detail_New_Area newAreaFragment = Fragment_Game_Detail_New_Area.newInstance(game_id);
        titleList.add(getString(tabTitleIds[3]));
        tabFragments.add(newAreaFragment);

        // Fragments and titles go in as parallel lists, so their indices must stay aligned with
        // tabTitleIds.
        PagerModelManager manager = new PagerModelManager();
        manager.addFragments(tabFragments, titleList);

        pagerAdapter = new ModelPagerAdapter(getChildFragmentManager(), manager);
        viewPager.setAdapter(pagerAdapter);
        // With only four pages, a limit of 4 covers every other page, so no tab fragment is torn
        // down when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        tabs.setViewPager(viewPager);
        // Page 0 is already current after setAdapter, so only a positive position needs setting;
        // ViewPager clamps a position beyond the last page to page 3.
        if (card_pos > 0) {
            viewPager.setCurrentItem(card_pos);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change sets the drag layout back to touch mode true, the same value
                // set above.
                dragLayout.setTouchMode(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadGameDetail(String game_id) {
        // The token is sent only for a logged-in user, otherwise an empty string; one request is
        // posted per map entry, each with its key and parameter map.
        Map<String, TreeMap<String, String>> map = UtilsUrl.getGameDetailParams(game_id, App.checkLogin(getActivity(), false) ? App.getUserInfo().getToken() : "");
        Set<String> keys = map.keySet();
        for (String key : keys) {
            HttpManager.postGson(key, map.get(key), GameDetailBean.class, new SimpleRequestCallback() {

                public void showDetail(GameDetailBean bean) {
                    super.onResponse(bean);
                    // The reply can arrive after the view is gone; then it is dropped without
                    // touching any bound field.
                    if (!isFragmentInvalid()) {
                        if (bean.getStatus() == 1) {
                            gameDetail = bean.getData();
                            Logout.log(getLogTag(), "当前游戏详情：" + gameDetail);
                            // The reply's cover is loaded only when the initial bean had none, so
                            // the header is not downloaded and blurred twice.
                            if (initialBean == null || TextUtils.isEmpty(initialBean.getCover())) {
                                loadCover(gameDetail.getCover());
                            }
                            // The drag listener is attached 1000 ms after the reply, not at once;
                            // setupDragListener rechecks validity because the fragment may be gone
                            // by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setupDragListener();
                                }
                            }, 1000);
                            // Overwrites whatever the initial bean put in the header with the
                            // fresh detail.
                            showGameInfo(gameDetail);
                            updateDownloadState(gameDetail);
                            // Only a first-pay flag of "1" hands the coupon data to the intro tab
                            // at index 0 of tabFragments.
                            if (!TextUtils.isEmpty(gameDetail.getFirstpay()) && gameDetail.getFirstpay().equals("1")) {
                                //首充游戏
                                if (tabFragments.size() > 0) {
                                    ((Fragment_Game_Detail_Intro) tabFragments.get(0)).setCoupon(gameDetail.getFirstpay_id(), gameDetail.getFirstpay_name(), gameDetail.getFirstpay_price(), gameDetail.getFirstpay_status(), gameDetail.getFirstpay_num());
                                }
                            }

                            // followGame later reads the game id back from this tag.
                            downloadTv.setTag(gameDetail.getId());

                            // Max 1 with progress 1 draws a full bar; the branches below empty it
                            // (progress 0) for a game the user already follows and for a game that
                            // cannot be downloaded.
                            progressbar.setMax(1);
                            progressbar.setProgress(1);

                            //如果是预约游戏,否则是普通游戏
                            if (gameDetail.getIs_expect().equals("1")) {
                                //预订游戏
                                itemStatus.setText(R.string.expect_game);
                                // Follow "1" means already followed: empty bar and cancel text;
                                // any other value keeps the full bar with the follow text.
                                if (gameDetail.getFollow().equals("1")) {
                                    //已经预定
                                    progressbar.setProgress(0);
                                    downloadTv.setText(R.string.game_cancel_concern);
                                } else {
                                    //未预定
                                    downloadTv.setText(R.string.game_concern);
                                }
                            } else {
                                //是否可以下载
                                if (canDownload(gameDetail)) {
                                    // The download helper draws the button from the bean's own
                                    // state; with "auto_download" true the button click is then
                                    // run once, and again on every later successful reply.
                                    ViewHolderDownloadItem.getInstance().refreshButtonForBean(gameDetail, progressbar, downloadTv);

                                    Bundle bundle = getArguments();
                                    if (bundle != null) {
                                        //如果是自动点击进入下载
                                        if (bundle.getBoolean("auto_download", false)) {
                                            handleDownloadClick();
                                        }
                                    }

                                } else {
                                    progressbar.setProgress(0);
                                    downloadTv.setText(R.string.xiazai);
                                    // Removing the listener also removes the one the binder
                                    // attached, so taps on the button do nothing for a game that
                                    // cannot be downloaded.
                                    downloadTv.setOnClickListener(null);
                                    itemStatus.setVisibility(View.GONE);
                                }
                            }
                            // The game name stored here becomes part of the comment dialog's title
                            // in onClick.
                            ivComment.setTag(gameDetail.getName());
                        } else {
                            // Any status other than 1 switches the loading frame to its empty
                            // state.
                            fvFrame.setEmptyShown(true);
                        }
                    }
                }

                @Override
                public void onResponse(Object response) {
                    showDetail((GameDetailBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!isFragmentInvalid()) {
                        // On a network error the frame keeps a retry action that reruns the same
                        // request with the "game_id" argument.
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadGameDetail(getArguments().getString("game_id"));
                            }
                        });
                    }
                }
            });
        }
    }

    private void setupDragListener() {
        // Runs from a delayed post, so the view may already be gone when it executes.
        if (!isFragmentInvalid()) {
            dragLayout.listener(new DragTopLayout.SimplePanelListener() {
                @Override
                public void onSliding(float ratio) {
                    // Alpha is 255*(1-ratio), truncated: ratio 0 gives 255 (opaque), 1 gives 0
                    // (transparent), 0.25 gives 191.
                    if (actionbar != null)
                        actionbar.getBackground().mutate().setAlpha((int) (255 * (1 - ratio)));
                }

                @Override
                public void onStateChanged(DragTopLayout.PanelState state) {
                    super.onStateChanged(state);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // EXPANDED shows white "back" text and icon over a transparent bar; COLLAPSED
                    // shows the game name in dark text over an opaque bar. gameDetail is non-null
                    // here because the listener is only installed after a successful reply.
                    switch (state) {
                        case EXPANDED:
                            actionbar.setText(R.string.game_back);
                            actionbar.setTextColor(Color.parseColor("#ffffff"));
                            Drawable ico_back = getResources().getDrawable(R.drawable.ico_back);
                            actionbar.setCompoundDrawablesWithIntrinsicBounds(ico_back, null, null, null);
                            actionbar.getBackground().mutate().setAlpha(0);
                            break;
                        case COLLAPSED:
                            actionbar.setText(gameDetail.getName());
                            actionbar.setTextColor(Color.parseColor("#3d3d47"));
                            Drawable ico_back_black = getResources().getDrawable(R.drawable.ico_back_black);
                            actionbar.setCompoundDrawablesWithIntrinsicBounds(ico_back_black, null, null, null);
                            actionbar.getBackground().mutate().setAlpha(255);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScrollEnd() {
                    super.onScrollEnd();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields while rootView stays cached for the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    /**
     * The id list matches the four views the binder attaches listeners to.
     */
    @OnClick({R.id.tv_title, R.id.iv_comment, R.id.tv_download, R.id.iv_share})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
            case R.id.tv_title:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.iv_share:
                // Sharing needs the loaded detail: the cover drawable is converted to a bitmap,
                // scaled to 100x100 with filtering, the source bitmap recycled, and the scaled
                // copy sent as the "img" extra with the text and link extras.
                if (gameDetail != null) {
                    Intent intent = new Intent(getActivity(), ShareDialog.class);
                    Bitmap resBitmap = UtilsImage.drawableToBitmap(gamenewItemIv.getDrawable(), getActivity());
                    Bitmap bitmap = Bitmap.createScaledBitmap(resBitmap, 100, 100, true);
                    resBitmap.recycle();
                    intent.putExtra("img", bitmap);
                    intent.putExtra("title", App.getAppString(R.string.game_share_title, gameDetail.getName()));
                    intent.putExtra("content", App.getAppString(R.string.game_share_content));
                    intent.putExtra("img_url", gameDetail.getCover());
                    intent.putExtra("apk_url", gameDetail.getDown_url());
                    intent.putExtra("page_url", gameDetail.getShare_url());
                    intent.putExtra("game_id", gameDetail.getId());
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.iv_comment:
                //这里即可以获取fragment
                Fragment fragment = pagerAdapter.getItem(0);
                if (fragment != null) {
                    Fragment_Game_Detail_Intro commentFragment = (Fragment_Game_Detail_Intro) fragment;
                    Logout.log(getLogTag(), commentFragment.topicId);
                    if (gameDetail != null && commentFragment.topicId > 0) {
                        new CommentDialog(getActivity(), App.getAppString(R.string.game_publish_title, (String) ivComment.getTag()), commentFragment.topicId, 0, "", this, gameDetail.getId()).show();
                    }
                }
                break;
            case R.id.tv_download:
                handleDownloadClick();
                break;
            default:
                break;
        }
    }

    /**
     * For an expected game, a logged-in user who does not follow it yet gets followGame, a user
     * who already follows it gets nothing, and a logged-out user gets a sign-in toast. For other
     * games the download helper handles the click only when canDownload allows it. Nothing happens
     * before the detail is loaded.
     */
    public void handleDownloadClick() {
        //按钮点击操作
        if (gameDetail != null) {
            if (gameDetail.getIs_expect().equals("1")) {
                //预订游戏
                if (App.checkLogin(getActivity(), false)) {
                    //如果登陆了，判断有没有预定
                    if (gameDetail.getFollow().equals("0")) {
                        followGame();
                    }
                } else {
                    UtilsToast.show(R.string.follow_require_sign);
                }
            } else {
                //普通游戏
                if (canDownload(gameDetail)) {
                    //可以下载
                    ViewHolderDownloadItem.getInstance().onBeanButtonClick(getActivity(), gameDetail, progressbar, downloadTv);
                }
            }
        }
    }

    /**
     * Returns "0" until the detail has loaded.
     */
    public String getIsExpect() {
        return gameDetail != null ? gameDetail.getIs_expect() : "0";
    }

    /**
     * Returns false until the detail has loaded.
     */
    public boolean isInstalled() {
        return gameDetail != null ? gameDetail.isanzhuang() : false;
    }

    /**
     * 公测预约
     */
    private void followGame() {
        // Needs a logged-in user for the token, which handleDownloadClick checks before calling;
        // the game id comes from the tag set on downloadTv when the detail was shown.
        Map<String, TreeMap<String, String>> map = UtilsUrl.followGameRequest(App.getUserInfo().getToken(), (String) downloadTv.getTag());
        Set<String> keys = map.keySet();
        for (String key : keys) {
            // The button stays unclickable after a successful follow. Only an error, a refusal or
            // a parse failure re-enables it.
            downloadTv.setClickable(false);
            request = HttpManager.post(key, map.get(key), new SimpleRequestCallback() {

                public void handleFollowResponse(String response) {
                    super.onResponse(response);
                    Logout.log(getLogTag(), response);
                    if (!isFragmentInvalid()) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int status = json.getInt("status");

                            // The server's info text is shown whether the follow succeeded or was
                            // refused.
                            UtilsToast.show(json.getString("info"));
                            // A refused follow (or a parse failure) only restores clickability.
                            if (status != 1) {
                                downloadTv.setClickable(true);
                                return;
                            }

                            // On success the local state is updated to match: cancel text at size
                            // 12, follow "1" so later clicks skip followGame, the id added to the
                            // user's expect ids, Fragment_Home notified with code 15 and the
                            // id/follow bundle, and a followed event posted.
                            downloadTv.setText(R.string.game_cancel_concern);
                            downloadTv.setTextSize(12);
                            //预定成功
                            gameDetail.setFollow("1");

                            App.getUserInfo().getExpectIds().add(gameDetail.getId());

                            Bundle bundle = new Bundle();
                            bundle.putString("id", gameDetail.getId());
                            bundle.putString("follow", String.valueOf(1));
                            //刷新游戏预定列表
                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, bundle);

                            //游戏预约情况变更事件
                            EventBus.post(new GameFollowChangedEvent(true, gameDetail.getId()));
                        } catch (JSONException e) {
                            downloadTv.setClickable(true);
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onResponse(Object response) {
                    handleFollowResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!isFragmentInvalid()) {
                        downloadTv.setClickable(true);
                    }
                }
            });
        }
    }

    @Override
    public void onStateChanged(DownloadInfo downloadInfo) {
        // Each download callback here except onAdded goes through refreshDownloadState, so all of
        // them redraw the button the same way.
        refreshDownloadState(downloadInfo);
    }

    @Override
    public void onFinished(DownloadInfo downloadInfo) {
        refreshDownloadState(downloadInfo);
    }

    @Override
    public void onError(DownloadInfo downloadInfo, String des, Exception e) {
        // The error description is shown only when one is given; the button is refreshed either
        // way.
        if (des != null) {
            UtilsToast.show(des);
        }

        refreshDownloadState(downloadInfo);
    }

    /**
     * Adding a download changes nothing on this page.
     */
    @Override
    public void onAdded(DownloadInfo downloadInfo) {

    }

    @Override
    public void onInstalled(DownloadInfo downloadInfo) {
        refreshDownloadState(downloadInfo);
    }

    @Override
    public void onRemoved(DownloadInfo downloadInfo) {
        refreshDownloadState(downloadInfo);
    }

    /**
     * Ignores callbacks after the view is invalid and downloads of other games. State 4 clears the
     * bean's download info and reruns updateDownloadState; any other state stores the info on the
     * bean. The button is redrawn in both cases.
     */
    private void refreshDownloadState(DownloadInfo downloadInfo) {
        if (isFragmentInvalid())
            return;
        if (gameDetail != null && downloadInfo.getGameId().equals(gameDetail.getId())) {
            if (downloadInfo.getState() == 4) {
                gameDetail.setInfo(null);
                updateDownloadState(gameDetail);
            } else {
                gameDetail.setInfo(downloadInfo);
            }
            ViewHolderDownloadItem.getInstance().refreshButtonForBean(gameDetail, progressbar, downloadTv);
        }
    }

}
