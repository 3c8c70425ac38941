/*
 * Shows a web page in a bridge-enabled WebView, with an action bar whose back item pops the
 * fragment or finishes the activity. onCreateView inflates and binds the views; onActivityCreated
 * then reads the "url" and "tag" arguments, picks the back label from the tag and calls
 * initWebView, so the bound fields must exist before that step. initWebView sets the progress
 * client, loads the URL and registers two handlers the page can call: js_back pops this fragment
 * and download notifies the task manager fragment. onDestroyView releases the bound views.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class Fragment_NotifiMesDetails_web extends BaseFragment {//webview
    //标题栏
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    /**
     * Taken from the "url" argument; empty when the fragment has no arguments.
     */
    String url;
    @Bind(R.id.wap_web)
    BridgeWebView webview;
    /**
     * Chooses the back label: 1 uses game_back, any other value uses Mine_fg_loading11.
     */
    private int tag;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        url = bundle != null ? bundle.getString("url") : "";
        // Only a missing bundle defaults to 1; a bundle without a "tag" key gives 0 from getInt,
        // so the second label is shown.
        tag = bundle != null ? bundle.getInt("tag") : 1;
        if (tag == 1) {
            actionbar.addLeftTextView(R.string.game_back, R.drawable.back);
        } else {
            actionbar.addLeftTextView(R.string.Mine_fg_loading11, R.drawable.back);
        }
        actionbar.setTitleViewVisibility(true);
        // The left view's clicks come to this fragment's onClick below.
        actionbar.setLeftViewListener(this);
        initWebView();
    }

    private void initWebView() {
        webview.setDefaultHandler(new DefaultHandler());
        initChromeClient();
        // TextUtils.isEmpty also covers a null "url" argument, so an empty string is loaded
        // instead of null.
        webview.loadUrl(TextUtils.isEmpty(url) ? "" : url);
        // 返回
        webview.registerHandler("js_back", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("js_back:" + data);
                // The data is only logged; the page's call closes this fragment without answering
                // through function.
                UtilsFragment.getInstance().popFragment(getActivity());
            }

        });

        // 下载
        webview.registerHandler("download", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("download:" + data);
                // Sends code 5 with no arguments to Fragment_Task_Manager; the data string from
                // the page is not passed on.
                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Task_Manager.class, 5, null);
            }

        });
    }

    private void initChromeClient() {
        WebChromeClient client = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again first, so a new load
                // after completion brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        };
        webview.setWebChromeClient(client);
    }

    /**
     * Left empty because the page is loaded once from onActivityCreated, not on visibility
     * changes.
     */
    @Override
    protected void loadData(boolean visible) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:// 点击返回上一个界面
                // With an empty back stack there is nothing to pop, so the activity is closed
                // instead.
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
    public void onNavigate(int code, Bundle args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView and nulls the three view fields through the
        // generated binder's unbind.
        ButterKnife.unbind(this);
    }

}
