/*
 * Shows one submitted support question, fetched by the id given to newInstance, and offers editing
 * it while unsolved or a customer-service chat once solved. onCreateView inflates or reuses the
 * layout, binds the views and shows progress; loadData(true) then runs loadDetail, whose callback
 * fills the views. For an unsolved question the callback puts its status on the contact button as
 * a tag, and onClick reads that tag to choose between the edit fragment and contactService. Failed
 * or unsuccessful requests leave retry hooks on the LoadingFrameView that call loadDetail again.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.Map;
import java.util.TreeMap;

/**
 * 我的提交问题详情
 */

public class Fragment_My_Qustion_Detail extends BaseFragment {


    /**
     * Filled by the generated ViewBinder during ButterKnife.bind and set to null again in
     * onDestroyView.
     */
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @Bind(R.id.actionbar)
    ActionBar actionbar;

    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.line)
    View line;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_service_name)
    TextView tvServiceName;
    @Bind(R.id.tv_handle_date)
    TextView tvHandleDate;

    @Bind(R.id.bt_contact)
    Button btContact;
    @Bind(R.id.tv_handle_prompt)
    TextView tvHandlePrompt;

    @Bind(R.id.ll_server_name)
    LinearLayout llServerName;

    /**
     * Kept across onCreateView calls, so a recreated view reuses the same hierarchy while this
     * fragment instance lives.
     */
    private View rootView;

    /**
     * Null until a successful detail response; handed to the edit fragment when the user edits an
     * unsolved question.
     */
    MyQuestionReply.DataBean question;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_question_detail, null);
        }
        // A reused view may still be attached to the previous container; it is detached first
        // because adding a view that already has a parent throws.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        fvFrame.setProgressShown(true);
        initViews();
        return rootView;
    }

    /**
     * The question id travels in the arguments, where loadDetail reads it on every load.
     */
    public static Fragment_My_Qustion_Detail newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        Fragment_My_Qustion_Detail fragment = new Fragment_My_Qustion_Detail();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(getString(R.string.service_ques_detail),
                R.drawable.ico_back);
        // The back area reports clicks to onClick with the id actionbar_left_view_click, which
        // pops this fragment.
        actionbar.setLeftViewListener(this);

        // This runs after ButterKnife.bind, so it replaces the binder's debouncing listener with
        // the fragment itself; clicks still reach onClick.
        btContact.setOnClickListener(this);
    }

    @OnClick({R.id.bt_contact})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.bt_contact:
                // the tag holds the status of an unsolved question
                if (v.getTag() != null) {
                    // For example, status "0" leaves tag 0 and opens the edit fragment; any other
                    // tagged status does nothing, and a null tag, left by a solved question, opens
                    // the chat.
                    int status = (Integer) v.getTag();
                    if(status == 0){
                        // The question is handed over by field, so it is the one loaded by the
                        // latest successful response.
                        Fragment_Quesiton_Modify modify = new Fragment_Quesiton_Modify();
                        modify.question = question;
                        UtilsFragment.getInstance().addFragment(getActivity(), modify, true);
                    }
                } else {
                    contactService();
                }
                break;
        }
    }

    private void contactService() {

        // Without storage permission this method returns without opening the chat, after
        // requesting the permission with request code 1.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }else {
            // Stays empty when no user is logged in, and then no customized id is set on the chat
            // intent.
            String clientId ="";
            if (App.checkLogin(getActivity(),false)) {
                clientId = App.getUserInfo().getToken();
            }
            MQIntentBuilder builder = new MQIntentBuilder(getActivity());
            if (!TextUtils.isEmpty(clientId)) {
                // The login token serves as the customized id that identifies the user to the chat
                // service.
                builder.setCustomizedId(clientId);
            }
            startActivity(builder.build());

        }


    }

    private void loadDetail() {
        // The request map pairs each URL with its parameters; one POST is made per entry, and
        // because cancelRequest runs before each, only the last stays held in request.
        Map<String, TreeMap<String, String>> map = UtilsUrl.questionContentRequest(getArguments().getString("id"), App.getUserInfo().getToken());
        for (String url : map.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url), MyQuestionReply.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((MyQuestionReply) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Views are touched only while the fragment is still valid; the retry runnable
                    // shows progress again and repeats the whole load.
                    if (!isFragmentInvalid()) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadDetail();
                            }
                        });
                    }
                }

                public void handleResponse(MyQuestionReply response) {
                    super.onResponse(response);
                    Logout.log(getLogTag(), response);
                    if (!isFragmentInvalid()) {

                        // Status 1 marks a successful response; anything else, or a null response,
                        // shows the empty view with a tap-to-reload listener.
                        if (response != null && response.getStatus() == 1) {
                            question = response.getData();

                            // The status arrives as a string; 1 means solved and any other number
                            // is treated as unhandled. A non-numeric value makes Integer.valueOf
                            // throw.
                            int status = Integer.valueOf(question.getStatus());
                            if (status == 1) {
                                tvContent.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);

                                // Shows the update time unless it is 0: update_time "0" falls back
                                // to create_time, while any other value is shown itself.
                                String date = (Long.valueOf(question.getUpdate_time()) == 0)
                                        ? question.getCreate_time() : question.getUpdate_time();
                                tvDate.setText(UtilsDate.formatDate(date));
                                tvStatus.setText(getString(R.string.service_already_solve));
                                tvStatus.setTextColor(getResources().getColor(R.color.c_999999));
                                tvTitle.setText(question.getContent());

                                // For a solved question the reply supplies the answer text, the
                                // staff name and the reply time.
                                tvContent.setText(question.getReply().getContent());
                                tvServiceName.setText(question.getReply().getAdmin_name());
                                tvHandleDate.setText(UtilsDate.formatDate(question.getReply().getCreate_time()));

                                tvHandlePrompt.setText(R.string.service_help);

                                btContact.setBackgroundResource(R.drawable.btn_down_transparent);
                                btContact.setText(R.string.contact_service);
                                btContact.setTextColor(getResources().getColor(R.color.c_fd6f75));
                                // A solved question's button opens the chat, so an earlier
                                // unsolved status tag is cleared.
                                btContact.setTag(null);
                            }else{
                                tvContent.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);

                                String date = (Long.valueOf(question.getUpdate_time()) == 0)
                                        ? question.getCreate_time() : question.getUpdate_time();
                                tvDate.setText(UtilsDate.formatDate(date));
                                tvStatus.setText(getString(R.string.service_no_handle));
                                tvStatus.setTextColor(getResources().getColor(R.color.c_fd6f75));
                                tvTitle.setText(question.getContent());

                                tvHandlePrompt.setText(R.string.service_handling);

                                btContact.setBackgroundResource(R.drawable.btn_down);
                                btContact.setText(R.string.edit_question);
                                btContact.setTextColor(getResources().getColor(R.color.c_ffffff));

                                // The parsed status becomes the button's tag, which onClick uses
                                // to open the edit fragment instead of the chat.
                                btContact.setTag(status);


                            }
                            fvFrame.delayShowContainer(true);
                        } else {
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadDetail();
                                }
                            });
                        }

                    }
                }
            });

        }

    }

    @Override
    protected void loadData(boolean visible) {
        // Each call with visible true starts a new load; nothing is kept from an earlier fetch.
        if (visible) {
            loadDetail();
        }
    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view fields are cleared; rootView stays for reuse by the next onCreateView.
        ButterKnife.unbind(this);
    }
}
