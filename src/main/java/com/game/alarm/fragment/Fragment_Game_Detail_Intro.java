/*
 * Shows a game's intro tab: an HTML description, an optional review, a horizontal strip of images,
 * a coupon box and the top comments from the CyanSdk comment service. When the tab becomes
 * visible, loadData calls loadIntro. Its success handler fills the text and images, then calls
 * loadComments. loadComments first reads this user's saved support records into
 * supportedCommentIds, then loads the comment topic and feeds its comments to the list adapter.
 * Tapping a comment's count sends a support action and saves a record locally. setCoupon may be
 * called before the views exist; it then parks its values in pendingCoupon until onCreateView
 * replays them.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.DetailIntroRecycleAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GameIntroBean;
import com.game.alarm.beans.GetFirstPayBean;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.dialog.CouponFailDialog;
import com.game.alarm.dialog.CouponSuccessDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.task.MyAsyncTask;
import com.game.alarm.task.MyTask;
import com.game.alarm.utils.AttachUtil;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.InnerListView;
import com.game.alarm.widget.LoadingFrameView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps its inflated root in rootView across view recreation, so bound fields are null only
 * between onDestroyView and the next onCreateView.
 */
public class Fragment_Game_Detail_Intro extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.view_more)
    TextView viewMore;
    @Bind(R.id.iv_more)
    ImageView ivMore;

    private String param1;
    private String param2;
    @Bind(R.id.intro_img_recyclerview)
    RecyclerView mRecyclerView;
    private DetailIntroRecycleAdapter detailAdapter;
    @Bind(R.id.loading_fv)
    LoadingFrameView loadingfv;
    @Bind(R.id.tv_game_cotent)
    TextView tvGameCotent;
    @Bind(R.id.ll_game_review)
    LinearLayout llGameReview;
    @Bind(R.id.listview_comment)
    InnerListView listviewComment;
    /**
     * Inflated once and reused on every onCreateView, so the same view tree and the content
     * already loaded into it come back after the view is destroyed and recreated.
     */
    private ScrollView rootView;
    /**
     * Created on the first loadComments call and never reset; loadData treats a non-null adapter
     * as the sign that the intro already loaded.
     */
    private CommonAdapter<Comment> commentAdapter;
    /**
     * Icons for a comment the user has already supported and for one not yet supported; both are
     * reloaded on every onCreateView.
     */
    private Drawable supportedDrawable;
    private Drawable supportDrawable;
    /**
     * 云畅言话题的id
     */
    public long topicId;
    /**
     * Local store of support records, queried and written per user id. It is created in
     * onCreateView, so loadComments and supportComment rely on the view having been created at
     * least once.
     */
    private SupportRecordDao recordDao;
    @Bind(R.id.tv_game_review)
    TextView tvGameReview;
    /**
     * Last sid and title passed to loadComments, taken from the intro response.
     */
    public String gameName;
    public String changyanSid;
    @Bind(R.id.coupon_parent_rl)
    RelativeLayout mCouponParentRl;
    @Bind(R.id.coupon_text_tv)
    TextView mCouponTextTv;
    @Bind(R.id.coupon_get_tv)
    TextView mCouponGetTv;
    /**
     * Coupon state copied in setCoupon. couponStatus also becomes "1" after a successful claim, so
     * the next tap opens the coupon list instead of claiming again.
     */
    private String couponId;
    private String couponText;
    private String couponPrice;
    private String couponStatus;
    /**
     * A coupon set before this tab's view was made; onCreateView shows it.
     */
    private String[] pendingCoupon;

    /**
     * Comment ids this user has supported: seeded from saved records in loadComments and extended
     * after each successful support action. The adapter reads it to pick the icon and listener for
     * each row.
     */
    HashSet<Long> supportedCommentIds = new HashSet<Long>();


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided game id.
     *
     * @param gameId the game id.
     * @return A new instance of fragment Fragment_Game_Detail_Intro.
     */
    public static Fragment_Game_Detail_Intro newInstance(String gameId) {
        Fragment_Game_Detail_Intro fragment = new Fragment_Game_Detail_Intro();
        Bundle args = new Bundle();
        args.putString("id", gameId);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Game_Detail_Intro() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated without a parent only once. On later calls it may still be attached
        // to the old container, and Android refuses to add a view that already has a parent, so it
        // is detached first.
        if (rootView == null) {
            rootView = (ScrollView) inflater.inflate(R.layout.fragment_game_detail_intro, null);
        }
        ViewGroup mParent = (ViewGroup) rootView.getParent();
        if (null != mParent) {
            mParent.removeView(rootView);
        }
        // Rebinds every @Bind field to views inside the reused root. This must come before the
        // touch listener and the coupon replay, which both use those fields.
        ButterKnife.bind(this, rootView);
        supportedDrawable = getResources().getDrawable(R.drawable.gameinfo_cm12);
        supportDrawable = getResources().getDrawable(R.drawable.gameinfo_cm1);
        // On every touch, passes AttachUtil.isAtTop(scrollView) to the parent's drag layout.
        // Returning false leaves the event to the scroll view, so normal scrolling still works.
        // getParentFragment is cast without a check, so this tab must sit inside a
        // Fragment_Game_Detail.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Fragment_Game_Detail parent = ((Fragment_Game_Detail) getParentFragment());
                if (parent.dragLayout != null) {
                    parent.dragLayout.setTouchMode(AttachUtil.isAtTop(scrollView));
                }
                return false;
            }
        });
        recordDao = new SupportRecordDao(getActivity());
        // Applies a coupon that arrived while the views were unbound, then clears it so it is
        // applied only once.
        if (pendingCoupon != null) {
            setCoupon(pendingCoupon[0], pendingCoupon[1], pendingCoupon[2], pendingCoupon[3], pendingCoupon[4]);
            pendingCoupon = null;
        }
        return rootView;
    }


    /**
     * commentAdapter is created only after the intro succeeds, so a failed load is retried on the
     * next visible call while a loaded tab is not fetched again. Example: on first show the
     * request fails and the adapter stays null; when the tab is hidden and shown again, loadIntro
     * runs again.
     */
    @Override
    protected void loadData(boolean visible) {
        if (visible && commentAdapter == null) {
            loadIntro();
        }
    }

    /**
     * Status "1" means already claimed. The button stays enabled so a tap opens the user's coupon
     * list. Any other status is claimable only while surplus parses to a value above 0.
     * Integer.parseInt throws NumberFormatException on non-numeric text. The price is kept for the
     * failure dialog.
     */
    public void setCoupon(String id, String text, String price, String status, String surplus) {
        // mCouponParentRl is null before the first bind and after onDestroyView unbinds. In that
        // case all five values are parked for onCreateView to replay.
        if (mCouponParentRl == null) {
            pendingCoupon = new String[]{id, text, price, status, surplus};
            return;
        }
        mCouponParentRl.setVisibility(View.VISIBLE);
        couponId = id;
        couponText = text;
        couponPrice = price;
        couponStatus = status;
        mCouponTextTv.setText(text);
        //1为已领
        if ("1".equals(status)) {
            mCouponGetTv.setText("已领");
            mCouponGetTv.setBackgroundResource(R.drawable.bg_quan_corner);
            mCouponGetTv.setEnabled(true);
        } else {//可领
            // Example: surplus "3" shows the claim button; "0", empty or null shows the grey,
            // disabled one.
            if (!TextUtils.isEmpty(surplus) && Integer.parseInt(surplus) > 0) {
                mCouponGetTv.setText("领取");
                mCouponGetTv.setBackgroundResource(R.drawable.bg_quan_corner);
                mCouponGetTv.setEnabled(true);
            } else {//已领完
                mCouponGetTv.setText("已领完");
                mCouponGetTv.setBackgroundResource(R.drawable.bg_quan_gray_corner);
                mCouponGetTv.setEnabled(false);
            }
        }
    }

    /**
     * 加载云畅言
     */

    public void loadComments(final String sid, final String title) {
        changyanSid = sid;
        gameName = title;
        if (fvFrame != null) {
            fvFrame.setProgressShown(true);
        }
        // The adapter and list wiring happen only once. A retry from the failure runnable reuses
        // the same adapter and only reloads the records and the topic.
        if (commentAdapter == null) {
            commentAdapter = new CommonAdapter<Comment>(getActivity(), R.layout.adapter_comment) {
                @Override
                public void convert(ViewHolder holder, Comment comment) {
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvContent = holder.getView(R.id.tv_content);
                    TextView tvTime = holder.getView(R.id.tv_time);
                    TextView tvDing = holder.getView(R.id.tv_ding);
                    TextView tvReply = holder.getView(R.id.tv_reply);
                    // Each row shows the avatar, masked nickname, content, formatted time and
                    // support count. The support icon and click behaviour depend on whether
                    // comment_id is in supportedCommentIds.
                    ImageLoaderHelper.getInstance().displayImage(ivIcon, comment.passport.img_url);
                    String nickname = comment.passport.nickname;
                    // Masks the last four characters of the nickname, e.g. "player1234" (10 chars)
                    // becomes "player" plus "****". Names of four characters or fewer, empty names
                    // and null are shown unchanged.
                    if(!TextUtils.isEmpty(nickname)&&nickname.length()>4){
                        nickname = nickname.substring(0,nickname.length()-4)+"****";
                    }
                    tvName.setText(nickname);
                    tvContent.setText(comment.content);
                    tvTime.setText(UtilsDate.formatDate(comment.create_time));
                    tvDing.setText(String.valueOf(comment.support_count));
                    // Supported comments get the filled icon and no listener. The others get the
                    // plain icon and store their comment_id as the view tag, which the click
                    // handler and supportComment read back.
                    if (supportedCommentIds.contains(comment.comment_id)) {
                        tvDing.setCompoundDrawablesWithIntrinsicBounds(supportedDrawable, null, null, null);
                        tvDing.setOnClickListener(null);
                    } else {
                        tvDing.setCompoundDrawablesWithIntrinsicBounds(supportDrawable, null, null, null);
                        tvDing.setTag(comment.comment_id);
                        tvDing.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Nothing happens unless checkLogin passes. The set is checked
                                // again because it may have gained this id since the row was
                                // drawn. isClickable is false while a support request for this
                                // view is in flight, which blocks a second request.
                                if (App.checkLogin(getActivity(), true)) {
                                    Logout.log(getLogTag(),"被顶的评论Id："+(Long)v.getTag());
                                    Logout.log(getLogTag(),"点击的时候:"+supportedCommentIds.toString());
                                    if (!supportedCommentIds.contains((Long) v.getTag())) {

                                        Logout.log(getLogTag(),"去评论");
                                        if (v.isClickable()) {
                                            supportComment((TextView) v);
                                        }
                                    } else {
                                        Logout.log(getLogTag(),"已经评论guo");
                                        UtilsToast.show(R.string.game_support);
                                    }
                                }
                            }
                        });
                    }
                    tvDing.setText(String.valueOf(comment.support_count));
                }
            };
            listviewComment.setAdapter(commentAdapter);
            listviewComment.setFocusable(false);
        }
        // Saved records are loaded first and their ids added before loadTopic is called. The rows
        // drawn from the topic response therefore already show which comments this user supported.
        MyAsyncTask.start(new MyTask.OperateResultListener<List<SupportRecord>>() {
            @Override
            public void onResult(List<SupportRecord> result) {
                onSupportRecords(result);
            }

            private void onSupportRecords(List<SupportRecord> result) {
                if (result != null && result.size() > 0) {
                    for (SupportRecord record : result) {
                        supportedCommentIds.add(record.comment_id);
                    }
                    Logout.log(getLogTag(),"历史评论数据："+supportedCommentIds.toString());
                }
                // Skipped when the fragment has no activity, since CyanSdk.getInstance takes it as
                // context.
                if (getActivity() != null) {
                    // Requests the topic for this sid and title, sorted by support_count
                    // descending. The topic_id from the answer is later used for support actions
                    // and for the full comment page.
                    CyanSdk.getInstance(getActivity()).loadTopic(sid, "", title, "",
                            5, 0, "indent", "support_count desc", 1, 3,
                            new CyanRequestListener<TopicLoadResp>() {

                                @Override
                                public void onRequestSucceeded(TopicLoadResp response) {
                                    onTopicLoaded(response);
                                }

                                @Override
                                public void onRequestFailed(CyanException e) {
                                    Logout.log(getLogTag(),"请求出错="+e.getMessage()+"%"+e.error_msg);
                                    // On failure the list is left as it is. Only when no comments
                                    // have been shown yet does fvFrame get a retry action, which
                                    // shows progress and reruns loadComments with the same sid and
                                    // title.
                                    if (!isFragmentInvalid()) {
                                        if (commentAdapter.isEmpty()) {
                                            fvFrame.setRepeatRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    fvFrame.setProgressShown(true);
                                                    loadComments(sid, title);
                                                }
                                            });
                                        }
                                    }
                                }

                                private void onTopicLoaded(TopicLoadResp response) {
                                    if (!isFragmentInvalid()) {
                                        topicId = response.topic_id;
                                        // A total_page_no of 0 is treated as no comments: the
                                        // view-more link is hidden and the empty message is shown
                                        // instead of the list.
                                        if (response.total_page_no > 0) {
                                            Logout.log(getLogTag(),response.hots.size());
                                            Logout.log(getLogTag(),response.comments.size());
                                            commentAdapter.setData(response.comments);
                                            if (fvFrame != null) {
                                                fvFrame.delayShowContainer(true);
                                            }
                                        } else {
                                            if(viewMore!=null){
                                                viewMore.setVisibility(View.GONE);
                                            }
                                            Logout.log(getLogTag(),"没有数据");
                                            if (fvFrame != null) {
                                                fvFrame.setEmptyInfo(R.string.game_no_comment);
                                                fvFrame.setEmptyShown(true);
                                            }
                                        }

                                    }
                                }
                            });
                }
            }

            @Override
            public List<SupportRecord> doInBackground() {
                return loadSupportRecords();
            }

            private List<SupportRecord> loadSupportRecords() {
                // Records are read for the uid returned by getUserId, the same uid that
                // supportComment stores with each new record.
                return recordDao.queryByUserId(getUserId());
            }
        });


    }

    private String getUserId() {
        return App.getUserInfo().getUid();
    }

    /**
     * 当用户点击顶的时候
     */
    private void supportComment(final TextView v) {
        // The view is made unclickable until the request answers, so repeated taps send one
        // request; both callbacks make it clickable again.
        v.setClickable(false);
        try {
            if (getActivity() != null) {
                CyanSdk.getInstance(getActivity()).commentAction(topicId,
                        (Long) v.getTag(), CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {

                            @Override
                            public void onRequestSucceeded(CommentActionResp response) {
                                onActionResult(response);
                            }

                            private void onActionResult(CommentActionResp response) {
                                // On success, the shown count is replaced by the server's
                                // response.count and the id joins supportedCommentIds. A
                                // SupportRecord for this uid and comment is saved, so the mark
                                // survives the next loadComments. The listener stays on the view,
                                // but the set check in the click handler now shows a toast instead
                                // of sending again.
                                if (!isFragmentInvalid()) {
                                    v.setClickable(true);
                                    v.setCompoundDrawablesWithIntrinsicBounds(supportedDrawable, null, null, null);
                                    v.setText(String.valueOf(response.count));
                                    Logout.log(getLogTag(),"评论成功的Id："+(Long)v.getTag());
                                    supportedCommentIds.add((Long) v.getTag());
                                    Logout.log(getLogTag(),"评论完成"+supportedCommentIds.toString());
                                    SupportRecord record = new SupportRecord(getUserId(), (Long) v.getTag(), 1);
                                    recordDao.insert(record);
                                }
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                if (!isFragmentInvalid()) {
                                    v.setClickable(true);
                                    UtilsToast.show(e.error_msg);
                                    e.printStackTrace();
                                }
                            }


                        });
            }
        } catch (CyanException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows both loading frames, then posts the intro request for the game id stored by
     * newInstance. UtilsUrl returns a map from request key to parameters. cancelRequest runs
     * before each post, and the new request is kept in the inherited request field.
     */
    private void loadIntro() {
        loadingfv.setProgressShown(true);
        fvFrame.setProgressShown(true);
        String gameId = getArguments().getString("id");
        Map<String, TreeMap<String, String>> params = UtilsUrl.getGameIntroParams(gameId);
        for (String key : params.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(key, params.get(key), GameIntroBean.class,
                    new SimpleRequestCallback<GameIntroBean>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            // On error only the inner loading frame is hidden; fvFrame keeps
                            // whatever state it had.
                            loadingfv.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(GameIntroBean response) {
                            onIntroLoaded(response);
                        }

                        private void onIntroLoaded(GameIntroBean response) {
                            super.onResponse(response);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            // Only a positive status fills the views; any other status leaves both
                            // frames as they were.
                            if (response.getStatus() > 0) {
                                tvGameCotent.setText(Html.fromHtml(response.getData().getContent()));
                                // An empty review hides the whole review block rather than showing
                                // empty text.
                                if (TextUtils.isEmpty(response.getData().getReview())) {
                                    llGameReview.setVisibility(View.GONE);
                                } else {
                                    tvGameReview.setText(response.getData().getReview());
                                }

                                // The image list is captured so a tap opens Fragment_dislay_Image
                                // with the whole list and the tapped position.
                                final List<String> images = response.getData().getImages();
                                detailAdapter = new DetailIntroRecycleAdapter(getActivity(), images);
                                detailAdapter.setListener(new DetailIntroRecycleAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_dislay_Image.newInstance(images, position), true, null);
                                    }

                                    @Override
                                    public void onItemLongClick(View view, int position) {

                                    }

                                });
                                mRecyclerView.setAdapter(detailAdapter);
                                // Images are laid out in one horizontal row.
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
                                mRecyclerView.setLayoutManager(mLayoutManager);
                                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                loadingfv.setVisibility(View.GONE);
                                fvFrame.setContainerShown(true);
                                // Comments load only after the intro succeeds, using the sid and
                                // game name from this response. This also creates commentAdapter,
                                // which stops loadData from reloading.
                                loadComments(response.getData().getChangyan_sid(), response.getData().getName());
                            }
                        }
                    });
        }
    }

    @OnClick({R.id.view_more, R.id.coupon_get_tv, R.id.iv_more})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_more:
                // topicId is still its default 0 if the topic has not loaded yet.
                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Game_Comment.newInstance(topicId), true);
                break;
            case R.id.coupon_get_tv:
                // Logged-in users either open their coupon list (status "1") or claim via
                // requestFirstPay. Others are sent to SignActivity for a result with request code
                // 400.
                if (App.isLoggedIn()) {
                    if ("1".equals(couponStatus)) {//已领
                        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Coupon.newInstance(), true);
                        break;
                    }
                    requestFirstPay(couponId);
                } else {
                    Intent intent = new Intent(getActivity(), SignActivity.class);
                    intent.putExtra("index", 0);
                    getActivity().startActivityForResult(intent,
                            400);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.iv_more:
                // getLineCount reports the lines currently laid out, so text held at 3 lines reads
                // 3 or fewer and is expanded to at most 100. Expanded text of 8 lines reads 8 and
                // is cut back to 3. A description of 3 lines or fewer always takes the expand
                // branch.
                if(tvGameCotent.getLineCount()<=3){
                    tvGameCotent.setMaxLines(100);
                    ivMore.setImageResource(R.drawable.ico_uuup);
                }else{
                    tvGameCotent.setMaxLines(3);
                    ivMore.setImageResource(R.drawable.ico_dddown);
                }
                break;
        }
    }


    private void requestFirstPay(String couponId) {
        // Clicks are blocked while the claim is in flight and restored by both callbacks, so one
        // tap sends one claim.
        mCouponGetTv.setClickable(false);
        Map<String, TreeMap<String, String>> params = UtilsUrl.firstPayBuyingRequest(couponId);
        // Each key in the map gets its own post. Unlike loadIntro, these requests are not kept in
        // the request field.
        for (String key : params.keySet()) {
            HttpManager.postGson(key, params.get(key), GetFirstPayBean.class,
                    new SimpleRequestCallback<GetFirstPayBean>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            mCouponGetTv.setClickable(true);
                            showCouponFail();
                        }

                        @Override
                        public void onResponse(GetFirstPayBean response) {
                            onFirstPayResult(response);
                        }

                        private void onFirstPayResult(GetFirstPayBean response) {
                            super.onResponse(response);
                            // The answer may come after the views were unbound.
                            if (isFragmentInvalid()) {
                                return;
                            }
                            mCouponGetTv.setClickable(true);
                            // Status 1 marks the coupon claimed locally, so the next tap opens the
                            // coupon list. The background and enabled state stay as setCoupon set
                            // them. Any other status shows the failure dialog.
                            if (response.getStatus() == 1) {
                                couponStatus = "1";
                                showCouponSuccess(response);
                                mCouponGetTv.setText(getResources().
                                        getString(R.string.privilige_has_get));
                            } else {
                                showCouponFail();
                            }
                        }
                    });
        }

    }

    /**
     * Fills the success dialog from the parent detail fragment. When its getIsExpect returns "1"
     * the use button is hidden; otherwise the button text depends on whether the game is
     * installed. Tapping it hands off to the parent's handleDownloadClick. The second link opens
     * the coupon list after a login check.
     */
    private void showCouponSuccess(GetFirstPayBean response) {
        final CouponSuccessDialog dialog = new CouponSuccessDialog(getActivity());
        dialog.setPrice(response.getData().getOriginal_price());
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if ("1".equals(((Fragment_Game_Detail) getParentFragment()).getIsExpect())) {
            dialog.setUseVisible(false);
        } else {
            if (((Fragment_Game_Detail) getParentFragment()).isInstalled()) {
                dialog.setUseText(getActivity().getResources().getString(R.string.open_game_use));
            } else {
                dialog.setUseText(getActivity().getResources().getString(R.string.download_game_use));
            }
        }
        dialog.setUseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Fragment_Game_Detail) getParentFragment()).handleDownloadClick();
                dialog.dismiss();
            }
        });
        dialog.setSpec2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Coupon.newInstance(), true);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Uses couponPrice from the latest setCoupon call, so it shows the price of the coupon
     * currently displayed.
     */
    private void showCouponFail() {
        final CouponFailDialog dialog = new CouponFailDialog(getActivity());
        dialog.setPrice(couponPrice);
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field through the view binder's unbind. rootView is not bound and
        // survives for the next onCreateView. Callbacks that arrive after this must not use bound
        // fields.
        ButterKnife.unbind(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
