/*
 * Lets the user edit a question already sent to customer service and send it again. onCreateView
 * builds or reuses the layout and binds the fields. Once the page is visible, loadData fills the
 * fields from question and puts its id on the submit button's tag. onClick checks the input with
 * validateInput, then posts the form built by UtilsUrl.submitServiceRequest. On status 1 it pops
 * back and shows a success toast; on any other status it shows the server's info text.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.MyQuestionReply;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 修改问题界面
 */
public class Fragment_Quesiton_Modify extends BaseFragment {

    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_game_name)
    EditText etGameName;
    @Bind(R.id.et_area)
    EditText etArea;
    @Bind(R.id.et_role)
    EditText etRole;
    @Bind(R.id.et_level)
    EditText etLevel;
    @Bind(R.id.et_qq)
    EditText etQq;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.bt_sumbit)
    Button btSumbit;
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    private View rootView;
    /**
     * The question being edited. loadData fills the form from it only when it is non-null, and
     * leaves the fields as they are otherwise.
     */
    MyQuestionReply.DataBean question;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated once and kept, so a return to this fragment shows the same
        // form; the log lines record which case ran.
        if (rootView == null) {
            Logout.log(getLogTag(), "新的");
            rootView = inflater.inflate(R.layout.fragment_question_modify, container, false);
        } else {
            Logout.log(getLogTag(), "复用的");
        }
        // A kept root may still be attached to its last container. A View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs on every call because onDestroyView unbinds, which sets every field to
        // null; initActionBar needs actionbar to be bound.
        ButterKnife.bind(this, rootView);
        initActionBar();
        return rootView;
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.service_modify_ques, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        // The left view's clicks reach onClick, where the id actionbar_left_view_click pops this
        // fragment.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void loadData(boolean visible) {
        if (visible) {
            // The account field is not filled from question, so it keeps what was typed or stays
            // empty.
            if (question != null) {
                etGameName.setText(question.getGame());
                etArea.setText(question.getGame_server());
                etRole.setText(question.getGame_role());
                etLevel.setText(question.getGame_grade());
                etQq.setText(question.getQq());
                etContent.setText(question.getContent());
                // The id travels on the button's tag to onClick, which casts it to String.
                btSumbit.setTag(question.getId());
            }
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @OnClick(R.id.bt_sumbit)
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.bt_sumbit:
                String account = etAccount.getText().toString().trim();
                String gameName = etGameName.getText().toString().trim();
                String area = etArea.getText().toString().trim();
                String role = etRole.getText().toString().trim();
                String level = etLevel.getText().toString().trim();
                String qq = etQq.getText().toString().trim();
                String content = etContent.getText().toString().trim();
                // Only trimmed text is checked and sent, so a field holding nothing but spaces
                // counts as empty.
                if (validateInput(account, gameName, area, role, content)) {
                    cancelRequest();
                    // The form carries the tag's question id, or an empty string when no tag was
                    // set, along with the user's token and the trimmed fields.
                    Map<String, TreeMap<String, String>> urlMap = UtilsUrl.submitServiceRequest(v.getTag() != null ? (String) v.getTag() : "", App.getUserInfo().getToken(), gameName, area, role, content, level, qq);
                    for (String url : urlMap.keySet()) {
                        // The button stays unclickable until the error or response callback runs
                        // on a live fragment, which blocks a second submit while one is in flight.
                        btSumbit.setClickable(false);
                        request = HttpManager.post(url, urlMap.get(url), new SimpleRequestCallback(true, this) {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                if (!isFragmentInvalid()) {
                                    btSumbit.setClickable(true);
                                }
                            }

                            @Override
                            public void onResponse(Object response) {
                                handleResult((String) response);
                            }

                            public void handleResult(String result) {
                                super.onResponse(result);
                                Logout.log(getLogTag(), result);
                                if (!isFragmentInvalid()) {
                                    btSumbit.setClickable(true);
                                    try {
                                        // A body that is not JSON, or that lacks status or info,
                                        // throws JSONException, which is only printed. The button
                                        // has already been made clickable again above.
                                        JSONObject object = new JSONObject(result);
                                        int status = object.getInt("status");
                                        String info = object.getString("info");
                                        if (status == 1) {
                                            UtilsFragment.getInstance().popFragment(getActivity());
                                            UtilsToast.show(R.string.service_modify_sc);
                                        } else {
                                            UtilsToast.show(info);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        });
                    }
                }
                break;
        }
    }

    /**
     * 输入校验
     */
    private boolean validateInput(String account, String gameName, String area, String role, String content) {
        if (TextUtils.isEmpty(gameName)) {
            UtilsToast.show(App.getAppString(R.string.service_cannot_empty, getString(R.string.service_game)));
            return false;
        } else if (TextUtils.isEmpty(area)) {
            UtilsToast.show(App.getAppString(R.string.service_cannot_empty, getString(R.string.service_area)));
            return false;
        } else if (TextUtils.isEmpty(role)) {
            UtilsToast.show(App.getAppString(R.string.service_cannot_empty, getString(R.string.service_role)));
            return false;
        } else if (TextUtils.isEmpty(content)) {
            UtilsToast.show(App.getAppString(R.string.service_cannot_empty, getString(R.string.service_ques_desc)));
            return false;
        } else if (TextUtils.isEmpty(content)) {
            UtilsToast.show(App.getAppString(R.string.service_cannot_empty, getString(R.string.service_ques_desc)));
            return false;
        } else if (content.getBytes().length < 30) {
            UtilsToast.show(R.string.service_ques_len_limit);
            return false;
        }
        return true;
    }
}
