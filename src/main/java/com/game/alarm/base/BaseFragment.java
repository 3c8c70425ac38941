/*
 * Base fragment that turns lifecycle and visibility callbacks into calls of the abstract
 * loadData(boolean). It logs every lifecycle step under the subclass's simple name and reports
 * page start and end to the analytics agents. onActivityCreated, setUserVisibleHint and
 * onViewCreated each set or reuse the userVisibleHint flag and then call loadDataIfVisible, so
 * loadData can run several times in one lifecycle, with false as well as true. onDestroyView marks
 * the view as gone and cancels the pending request, and isFragmentInvalid reads that mark together
 * with the attached activity.
 */
package com.game.alarm.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.litener.OnNavigationLitener;
import com.game.alarm.utils.Logout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * fragment基类，其继承的类必须实现loadData(boolean visible)来加载数据
 */
@Instrumented
public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnNavigationLitener {
    /**
     * Set in onActivityCreated and never cleared, so after the first activity creation a
     * visibility change alone can make userVisibleHint true.
     */
    protected boolean activityCreated;//Activity是否也创建了
    /**
     * Not the framework hint itself: setUserVisibleHint stores it only together with
     * activityCreated, while onActivityCreated copies the framework hint directly.
     */
    protected boolean userVisibleHint;//用于判断用户是否可见
    /**
     * True from onDestroyView until the next onActivityCreated or setUserVisibleHint call; read by
     * isFragmentInvalid.
     */
    protected boolean viewDestroyed;//fragment的Vew是否已经销毁
    /**
     * Written only here: false from onResume, true from onStop.
     */
    protected boolean stopped;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logout.log(getLogTag(), "onActivityCreated:");
        activityCreated = true;
        // A hint that arrived through setUserVisibleHint while activityCreated was false was
        // stored here as false; reading getUserVisibleHint now recovers it.
        userVisibleHint = getUserVisibleHint();
        Logout.log(getLogTag(), "可以加载数据了");
        viewDestroyed = false;
        loadDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        Logout.log(getLogTag(), "setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            Logout.log(getLogTag(), "用户可见");
        }
        super.setUserVisibleHint(isVisibleToUser);
        viewDestroyed = false;
        // Example: a call with true before onActivityCreated stores false, so loadData(false) runs
        // now, and loadData(true) follows once onActivityCreated reads the framework hint.
        userVisibleHint = isVisibleToUser && activityCreated;
        loadDataIfVisible();
    }


    /**
     * Subclasses always get the call and receive the flag, so loadData itself decides what to do
     * when it is false.
     */
    protected void loadDataIfVisible() {
        if (userVisibleHint) Logout.log(getLogTag(), "可以加载数据了");
        loadData(userVisibleHint);
    }

    /** 加载数据 */
    protected abstract void loadData(boolean visible);


    @Override
    public void onDestroy() {
        Logout.log(getLogTag(), "onDestroy");
        super.onDestroy();
    }


    /**
     * Volley's cancelAll cancels every queued request that carries the same tag as request, not
     * only request itself; nothing happens while request is null.
     */
    protected void cancelRequest() {
        if (request != null) {
            Logout.log(getLogTag(), "取消网络请求");
            HttpManager.requestQueue.cancelAll(request.getTag());
        }
    }

    /**
     * Never assigned in this class; whatever a subclass stores here is what onDestroyView cancels.
     */
    protected Request request;


    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        Logout.log(getLogTag(), "onHiddenChanged:" + hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * Defaults to the runtime subclass name, so each subclass logs under its own class name unless
     * it overrides this.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Passes whatever userVisibleHint holds; on first creation that is false because
        // activityCreated is not yet set at this point.
        loadDataIfVisible();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logout.log(getLogTag(), "onViewStateRestored:");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logout.log(getLogTag(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        Logout.log(getLogTag(), "onResume");
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same class name, which lets the
        // analytics agent pair the two.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        stopped = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logout.log(getLogTag(), "onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        Logout.log(getLogTag(), "onPause");
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        Logout.log(getLogTag(), "onStop");
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroyView() {
        Logout.log(getLogTag(), "onDestroyView");
        // Set before the super call and before cancelling, so isFragmentInvalid already reports
        // invalid while teardown runs.
        viewDestroyed = true;
        super.onDestroyView();
        cancelRequest();
    }


    @Override
    public void onDetach() {
        Logout.log(getLogTag(), "onDetach");
        super.onDetach();
    }

    protected BaseFragment getSelf() {
        return this;
    }

    public boolean isFragmentInvalid() {
        boolean inValid = false;
        // Returns true when any of the three checks hits; getActivity() is null once the fragment
        // is detached, so late callbacks see it as invalid.
        if (getSelf() == null || getActivity() == null || viewDestroyed) {
            inValid = true;
        } else {
            Logout.log(getLogTag(), "fragment存在");
        }
        return inValid;
    }

    /**
     * 将AppBeasBean类型的对象转化为GameDetailBean.DataBean类型的对象
     * @param appBeasBean
     *      要转化的AppBeasBean类型的对象
     * @return
     *      返回GameDetailBean.DataBean类型的对象
     */
    public GameDetailBean.DataBean toDataBean(AppBeasBean appBeasBean){
        // Copies name, cover, file size, version and first-pay value into a new DataBean; publish
        // time and grade are fixed to the string "0", and every other field keeps its default.
        GameDetailBean.DataBean item = new GameDetailBean.DataBean();
        item.setName(appBeasBean.getName());
        item.setCover(appBeasBean.getCover());
        item.setFilesize(appBeasBean.getFilesize());
        item.setVersion(appBeasBean.getVersion());
        item.setPublish_time("0");
        item.setGrade("0");
        item.setFirstpay(appBeasBean.getFirstpay());
        return item;
    }

}
