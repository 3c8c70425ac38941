/*
 * Shows one notice message fetched by id. newInstance stores the id in the arguments, onCreateView
 * inflates and binds the views, and onActivityCreated sets up the action bar and starts
 * loadDetail. A successful response fills the title, formatted time and content, plus an optional
 * image that opens a web page when the notice carries a link. The action bar's back button pops
 * the fragment stack or, when the stack is empty, finishes the activity.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.NoticeMessageDetailBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_NotifiMesDetails extends BaseFragment {
    // 头部标题
    @Bind(R.id.tv_notifimes_details)
    TextView tvNotifimesDetails;
    // 头部时间
    @Bind(R.id.tv1_notifimes_details)
    TextView tv1NotifimesDetails;
    // 头部描述
    @Bind(R.id.tv2_notifimes_details)
    TextView tv2NotifimesDetails;
    // 头部图像
    @Bind(R.id.iv_notifimes_details)
    ImageView ivNotifimesDetails;
    @Bind(R.id.actionbar)
    ActionBar actionbar;

    /**
     * Left empty: this screen loads once from onActivityCreated rather than on visibility changes.
     */
    @Override
    protected void loadData(boolean visible) {

    }

    /**
     * The fragment must be built here, since loadDetail reads the id from these arguments and
     * getArguments would otherwise be null.
     */
    public static Fragment newInstance(String id) {
        Fragment_NotifiMesDetails fragment = new Fragment_NotifiMesDetails();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_notifimes_details, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the bound views exist by now; the fragment itself is the left view's
        // click listener, handled in onClick.
        actionbar.addLeftTextView(R.string.Mine_fg_loading11, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);

        // 加载页面数据
        loadDetail();
    }

    @Override
    public void onNavigate(int code, Bundle arguments) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 加载消息详情
     */
    private void loadDetail() {
        // Each map key is used as the request target, with its TreeMap as the posted parameters;
        // cancelRequest before each post leaves only the newest request in the request field.
        Map<String, TreeMap<String, String>> map = UtilsUrl.getNoticeMessageDetail(getArguments().getString("id"));
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            final String key = it.next();
            cancelRequest();
            request = HttpManager.postGson(key, map.get(key), NoticeMessageDetailBean.class, new SimpleRequestCallback(false, this) {

                @Override
                public void onResponse(Object response) {

                    handleResponse((NoticeMessageDetailBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }

                public void handleResponse(NoticeMessageDetailBean bean) {
                    super.onResponse(bean);
                    // Returns before touching views when isFragmentInvalid reports true, so a late
                    // response does not update this fragment.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    Logout.log(getLogTag(), "hajgjkjkg" + bean);
                    if (bean.getStatus() == 1) {
                        tvNotifimesDetails.setText(bean.getData().getTitle());
                        tv1NotifimesDetails.setText(UtilsDate.formatDate(bean.getData().getNotes_time()));
                        tv2NotifimesDetails.setText(bean.getData().getContent());
                        // An empty img hides the image; otherwise it is loaded from img appended
                        // to UtilsUrl.apiBaseUrl, and a click opens url in a web fragment only
                        // when url is non-empty.
                        if(!TextUtils.isEmpty(bean.getData().getImg())){
                            ivNotifimesDetails.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.getInstance().displayImage(ivNotifimesDetails, UtilsUrl.apiBaseUrl+bean.getData().getImg());
                            final String url=bean.getData().getUrl();
                            if(!TextUtils.isEmpty(url)){
                                ivNotifimesDetails.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UtilsFragment.getInstance().addFragment(getActivity(),FragmentWeb.newInstance(url,getString(R.string.Mine_fg_loading11)),true);
                                    }
                                });
                            }
                        }else{
                            ivNotifimesDetails.setVisibility(View.GONE);
                        }

                    } else {
                        // Any status other than 1 shows the server's info text as a toast and
                        // leaves the views as inflated.
                        UtilsToast.show(bean.getInfo());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With no back-stack entry there is nothing to pop, so the activity is finished
                // instead.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;

        }
    }

}
