/*
 * Shows the online service screen: an expandable list of question categories under a header that
 * holds a service icon and a chat icon, and either icon opens the chat screen. onCreateView builds
 * the views once and reuses them. When the page becomes visible and no adapter exists yet,
 * loadData calls loadCategories, which sets up the list and posts a request for each URL from
 * UtilsUrl.getQuestionCategoryUrl. A successful response fills the adapter and the service icon;
 * otherwise a retry hook is left on loadingView. Tapping a child opens that entry's URL in
 * FragmentWeb.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.QuestionCategoryAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.QuestionCategoryBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.CircleImageView;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.RedPointView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.Map;
import java.util.TreeMap;

/**
 * 在线客服
 */
public class Fragment_Online_Service extends BaseFragment implements ExpandableListView.OnChildClickListener {
    ExpandableListView expandableListView;
    LoadingFrameView loadingView;
    private CircleImageView serviceIcon;
    private ImageView chatIcon;
    private QuestionCategoryAdapter adapter;
    private View contentView;
    private RedPointView redPointView;
    private boolean showRedPoint;
    private View headView;

    /**
     * The flag is stored straight in a field, not in a Bundle; onCreateView reads it to decide
     * whether the chat icon gets a badge.
     */
    public static Fragment_Online_Service newInstance(boolean showRedPoint) {
        Fragment_Online_Service fragment = new Fragment_Online_Service();
        fragment.showRedPoint = showRedPoint;
        return fragment;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views are inflated only on the first call and kept in fields, so a return to this
        // fragment reuses the same list, adapter and loaded data. headView is inflated with no
        // parent because the list adds it as a header later.
        if (contentView == null) {
            headView = inflater.inflate(R.layout.fragment_online_service_head, null, false);
            contentView = inflater.inflate(R.layout.fragment_online_service, container, false);
        }

        // A kept view may still sit in the container it was last added to. A View can have only
        // one parent, so it is detached first; adding it again would otherwise throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        expandableListView = (ExpandableListView) contentView.findViewById(R.id.ex_lv);
        loadingView = (LoadingFrameView) contentView.findViewById(R.id.fv_frame);
        serviceIcon = (CircleImageView) headView.findViewById(R.id.icon1);
        chatIcon = (ImageView) headView.findViewById(R.id.iv_chat);
        // Clicks on both icons go to onClick below, which tells them apart by id.
        serviceIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);

        // The badge exists only when the flag was set, and is made once, as the icon it wraps is
        // kept with the view; every later use checks it for null.
        if (showRedPoint && redPointView == null) {
            redPointView = new RedPointView(getActivity(), chatIcon);
            redPointView.setRightBadgeMargin(UtilsDisplayMetrics.dip2px(getActivity(), 2.0F));
            redPointView.setTopBadgeMargin(UtilsDisplayMetrics.dip2px(getActivity(), 2.0F));
            redPointView.show();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each pass through the loop cancels whatever request the request field holds before storing
     * the new one. The list itself is set up only once, while adapter is still null.
     */
    private void loadCategories() {
        Map<String, TreeMap<String, String>> urlMap = UtilsUrl.getQuestionCategoryUrl();
        for (String url : urlMap.keySet()) {
            cancelRequest();
            if (adapter == null) {
                loadingView.setProgressShown(true);
                // The header is added before setAdapter, because older Android versions throw when
                // a header is added after the adapter is set.
                expandableListView.addHeaderView(headView);
                adapter = new QuestionCategoryAdapter(this);
                expandableListView.setAdapter(adapter);
                expandableListView.setOnChildClickListener(this);
            }
            request = HttpManager.postGson(url, urlMap.get(url), QuestionCategoryBean.class, new SimpleRequestCallback() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    // The retry hook is set only while no categories are listed; if some are
                    // already shown, an error leaves them in place.
                    if (!isFragmentInvalid()) {
                        if (adapter == null || adapter.isEmpty()) {
                            loadingView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A retry shows the spinner again and reruns the whole load.
                                    // Since adapter is no longer null, the list setup is skipped.
                                    loadingView.setProgressShown(true);
                                    loadCategories();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onResponse(Object response) {
                    handleCategories((QuestionCategoryBean) response);
                }

                public void handleCategories(QuestionCategoryBean questionCategoryBean) {
                    super.onResponse(questionCategoryBean);
                    Logout.log(getLogTag(), questionCategoryBean);
                    if (!isFragmentInvalid()) {
                        // A status of 1 means success. The first service entry is required here:
                        // an empty service list fails at get(0). Its image is both stored through
                        // UtilsUrl.setServiceIconUrl and shown as the service icon.
                        if (questionCategoryBean.getStatus() == 1) {
                            UtilsUrl.setServiceIconUrl(questionCategoryBean.getData().getService().get(0).getImg());
                            ImageLoaderHelper.getInstance().displayImage(serviceIcon, questionCategoryBean.getData().getService().get(0).getImg());
                            adapter.addCategories(questionCategoryBean.getData().getCategory());
                            loadingView.delayShowContainer(true);
                        } else {
                            // Any other status shows the empty view only if nothing is listed yet,
                            // and tapping that view reruns loadCategories.
                            if (adapter == null || adapter.isEmpty()) {
                                loadingView.setEmptyShown(true);
                                loadingView.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        loadCategories();
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadData(boolean visible) {
        // Loading starts only the first time the page is visible. Once adapter exists, later
        // visits keep the current list, and further tries go through loadingView's retry and empty
        // hooks.
        if (visible) {
            if (adapter == null) {
                loadCategories();
            }
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @OnClick({R.id.icon1, R.id.iv_chat})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both icons open chat. icon1 hides the badge first, right away. iv_chat first sends code
        // 21 to Fragment_Home through UtilsFragment, then opens chat.
        switch (v.getId()) {
            case R.id.icon1:
                if (redPointView!=null&&redPointView.isShown()) {
                    redPointView.hide();
                }
                openChat();
                break;
            case R.id.iv_chat:
                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 21, null);
                openChat();
                // hide the red point once the chat screen has had time to open
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (redPointView != null && redPointView.isShown()) {
                            redPointView.hide();
                        }
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Looks up the tapped child in the adapter by its group and child positions and pushes a
     * FragmentWeb for that item's URL. Returning false leaves the event unconsumed.
     */
    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        QuestionCategoryBean.DataBean.CategoryBean.ListsBean item = adapter.getListItem(groupPosition, childPosition);
        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(item.getUrl(), ""), true, null);
        VdsAgent.handleClickResult(new Boolean(false));
        return false;
    }

    public void openChat() {
        startChat();
    }

    /**
     * Chat opens only when write-external-storage permission is already granted. Otherwise the
     * method asks for it with request code 1 and returns, so the user must tap again after
     * granting.
     */
    private void startChat() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // A logged-in user's token becomes the chat's customized id. A guest, or an empty token,
        // opens chat without one.
        String token = "";
        if (App.checkLogin(getActivity(), false)) {
            token = App.getUserInfo().getToken();
        }
        MQIntentBuilder builder = new MQIntentBuilder(getActivity());
        if (!TextUtils.isEmpty(token)) {
            builder.setCustomizedId(token);
        }
        startActivity(builder.build());
    }

}
