/*
 * Runs the task center: a pull-to-refresh list of tasks that earn points, under a header with the
 * user's avatar, name, points and a count of completed tasks. onCreateView reuses a cached
 * rootView, binds fields, limits the list to pull-down refresh and fills the header from
 * App.getUserInfo(). loadTasks creates the row adapter once, then posts a request for each URL
 * from UtilsUrl.taskRequest. Success goes to handleTaskResponse and failure to onErrorResponse,
 * and both set the list, empty, error or retry state. loadTasks is called on first visibility, on
 * pull-down, from retry actions and when ShareActivity returns with request code 17.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.TaskBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.CircleImageView;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_Task_Center extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_detail)
    TextView tvDetail;
    @Bind(R.id.iv_icon)
    CircleImageView ivIcon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_score)
    TextView tvScore;
    @Bind(R.id.task_count)
    TextView taskCount;

    private View rootView;
    private CommonAdapter<TaskBean.Task> adapter;

    /**
     * 创建fragment对象
     */
    public static Fragment_Task_Center newInstance() {
        return new Fragment_Task_Center();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once per fragment instance and then reused whenever the view
        // is recreated, so list contents and the adapter survive a back-stack round trip.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_center, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Binding is repeated on every onCreateView because onDestroyView unbinds, which leaves
        // the fields null until this call.
        ButterKnife.bind(this, rootView);

        // 只允许下拉刷新
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        // The progress state stays until a response shows the container, the empty view or the
        // error retry.
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(false);

        ImageLoaderHelper.getInstance().displayImage(ivIcon, App.getUserInfo().getAvatar());
        // The header prefers the mobile number and falls back to the username only when the mobile
        // number is null or empty.
        if (TextUtils.isEmpty(App.getUserInfo().getMobile())) {
            tvName.setText(App.getUserInfo().getUsername());
        } else {
            tvName.setText(App.getUserInfo().getMobile());
        }
        tvScore.setText(App.getUserInfo().getPoint());
        return rootView;
    }

    @Override
    protected void loadData(boolean visible) {
        // A null adapter doubles as a "never loaded" flag. The adapter is created before the first
        // request returns, so after the first visible call, even a failed one, later visibility
        // changes do not reload. Pull-down, the retry actions and onActivityResult do reload.
        if (visible && adapter == null) {
            loadTasks();
        }
    }

    public void loadTasks() {
        Map<String, TreeMap<String, String>> urlMap = UtilsUrl.taskRequest();
        // 生成request
        for (String url : urlMap.keySet()) {
            cancelRequest();
            // The adapter and its row binding are built only on the first load. Later loads keep
            // it and only replace its data in handleTaskResponse.
            if (adapter == null) {
                Logout.log(getLogTag(), "1");
                adapter = new CommonAdapter<TaskBean.Task>(getActivity(), R.layout.adapter_task_item) {

                    @Override
                    public void convert(ViewHolder holder, TaskBean.Task item) {
                        ImageView icon = holder.getView(R.id.item_iv);
                        TextView taskName = holder.getView(R.id.tv_task_name);
                        TextView taskDesc = holder.getView(R.id.tv_task_desc);
                        TextView done = holder.getView(R.id.tv_done);
                        ImageLoaderHelper.getInstance().displayImage(icon, item.getIco());
                        taskName.setText(App.getAppString(R.string.task_title, item.getName(), item.getPoint()));
                        taskDesc.setText(item.getInfo());
                        // An is_complete of "1" gets the done background and text. Any other
                        // value, including unexpected ones, gets the undo look.
                        if (item.getIs_complete().equals("1")) {
                            done.setBackgroundResource(R.drawable.bg_task_done);
                            done.setText(R.string.task_done);
                        } else {
                            done.setBackgroundResource(R.drawable.bg_task_undo);
                            done.setText(R.string.task_do);
                        }
                        // The task type is stored on the button so the shared click listener can
                        // read it back and choose an action.
                        done.setTag(item.getType());
                        // Only "0" rows are clickable. Other rows have their listener cleared
                        // because recycled row views may still carry one from an earlier item. A
                        // value such as "2" is styled as undone but has no listener.
                        if (item.getIs_complete().equals("0")) {
                            done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // Type "1" opens the sign-in web page after a login check. "2"
                                    // and "5" pop to Fragment_Home and notify it with code 25, "3"
                                    // with code 26 and "6" with code 1. "4" starts ShareActivity
                                    // for a result. Any other type does nothing.
                                    switch ((String) v.getTag()) {
                                        case "1":
                                            if (App.checkLogin(getActivity(), true)) {
                                                String url = UtilsUrl.getSignUrl();
                                                if (!TextUtils.isEmpty(url)) {
                                                    // The user's token and uidcode are appended as query
                                                    // parameters, so a sign URL S becomes
                                                    // S?token=<token>&uidcode=<uidcode>. An empty sign
                                                    // URL skips the navigation entirely.
                                                    url = url + "?token=" + App.getUserInfo().getToken() + "&uidcode=" + App.getUserInfo().getUidcode();
                                                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(url, ""), true);
                                                }
                                            }
                                            break;
                                        case "2":
                                            UtilsFragment.getInstance().popToFragment(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 25, null);
                                            break;
                                        case "3":
                                            UtilsFragment.getInstance().popToFragment(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 26, null);
                                            break;
                                        case "4"://去分享
                                            Intent intent = new Intent(getContext(), ShareActivity.class);
                                            // Request code 17 is the one onActivityResult checks
                                            // to reload the tasks, whatever the result code is.
                                            startActivityForResult(intent, 17);
                                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                            break;
                                        case "5":
                                            UtilsFragment.getInstance().popToFragment(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 25, null);
                                            break;
                                        case "6":
                                            UtilsFragment.getInstance().popToFragment(getActivity(), Fragment_Home.class);
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 1, null);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } else {
                            done.setOnClickListener(null);
                        }
                    }
                };
                mListView.setAdapter(adapter);
            }
            // postGson is given TaskBean.class, which is why onResponse can cast the untyped
            // response to TaskBean.
            request = HttpManager.postGson(url, urlMap.get(url), TaskBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleTaskResponse((TaskBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // fragment已经被销毁
                    if (isFragmentInvalid()) {
                        return;
                    }

                    // If rows are already shown, they stay visible with an error footer whose
                    // retry calls loadTasks again. If there are no rows, the frame's repeat action
                    // is armed instead, and it shows progress again before reloading.
                    if (adapter != null && !adapter.isEmpty()) {

                        if (adapter.getCount() > 0) {
                            mListView.setFooterErrotShown();
                            mFrameView.setContainerShown(true);
                            mListView.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadTasks();
                                }
                            });
                        }
                    } else {
                        // mFrameView is null once the view has been unbound. Returning here also
                        // skips onRefreshComplete below.
                        if (mFrameView == null) {
                            return;
                        }
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadTasks();
                            }
                        });
                    }
                    // Ends the pull-to-refresh indicator for both error branches, unless the
                    // earlier return was taken.
                    mListView.onRefreshComplete();
                }

                public void handleTaskResponse(TaskBean response) {
                    // The superclass handler runs before the validity check, so its work happens
                    // even if the fragment is gone.
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    Logout.log(getLogTag(), "2");
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // Success requires status 1 and non-null data. Anything else falls to the
                    // empty or no-more branch.
                    if (response.getStatus() == 1 && response.getData() != null) {
                        adapter.setData(response.getData());
                        // Counts rows whose is_complete is "1". For example, five tasks with two
                        // marked "1" display as "2/5".
                        int count = 0;
                        for (TaskBean.Task task : response.getData()) {
                            if (task.getIs_complete().equals("1")) {
                                count++;
                            }
                        }
                        taskCount.setText(count + "/" + response.getData().size());
                        // Switches from the progress state to the list.
                        mFrameView.delayShowContainer(true);
                    } else {
                        // With no rows, a failed or empty response shows the no-task empty view,
                        // and tapping it reloads. If rows already exist, they are kept and the
                        // footer reports no more data.
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyInfo(R.string.no_gain_score_task);
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadTasks();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 17 is the request code used when ShareActivity is started from a share task, so
        // returning from it refreshes completion states.
        if (17 == requestCode) {
            loadTasks();
        }
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    @OnClick({R.id.tv_back, R.id.tv_detail})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_back:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.tv_detail:
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Score_Detail.newInstance(), true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Fields are nulled here, but rootView is kept for the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // By the time a pull-down happens, the adapter already exists, so this reload only
        // replaces data and does not rebuild the adapter.
        loadTasks();
    }

    /**
     * This is never triggered, because the list mode allows only pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

}
