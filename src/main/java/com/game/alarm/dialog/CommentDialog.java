/*
 * Collects a comment in a full-width dialog pinned to the bottom of the screen and posts it
 * through the Cyan SDK under a fixed topic and parent id. Submit checks for non-blank text and a
 * logged-in user, disables the button, then waits for the SDK callback. On success it closes the
 * dialog and asks the game-detail intro tab, found among the host fragment's children, to reload
 * its comments. On failure it re-enables the button and shows the server message.
 */
package com.game.alarm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.fragment.Fragment_Game_Detail_Intro;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

public class CommentDialog extends Dialog implements View.OnClickListener {

    @Bind(R.id.et_content)
    public EditText etContent;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.dialog_title)
    TextView dialogTitle;
    /**
     * Must be an Activity, since it is cast to one for the login check.
     */
    Context context;
    CyanSdk cyanSdk;
    private long topicId;
    private long parentId;
    private String topicKey;
    private String title;

    /**
     * Host whose child fragments are searched for the intro tab after a successful post.
     */
    private Fragment fragment;
    private String pageUrl;

    public CommentDialog(Context context, String title, long topicId, long parent,String topic_key,Fragment fragment,String pageUrl) {
        super(context, R.style.dialog);
        this.context = context;
        this.topicId = topicId;
        this.parentId = parent;
        this.topicKey = topic_key;
        this.title=title;
        this.fragment=fragment;

        this.pageUrl=pageUrl;

        // getActivity() is null until a fragment is attached, so the dialog must be built from an
        // attached fragment.
        cyanSdk = CyanSdk.getInstance(fragment.getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the window to the reported screen width, so with bottom gravity the dialog
        // spans the bottom edge.
        lp.width = UtilsDisplayMetrics.getScreenWidth();
        getWindow().setAttributes(lp);
        ButterKnife.bind(this);
        setTitle();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Unbinding clears etContent, btnSubmit and dialogTitle, so nothing after a dismiss may
        // read those fields.
        super.dismiss();
        ButterKnife.unbind(this);
    }

    private void setTitle(){
        dialogTitle.setText(title);
    }

    @Override
    protected void onStart() {
    }

    @Override
    @OnClick({R.id.btn_submit})
    @Instrumented
    public void onClick(final View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_submit:
                String content = "";
                Editable text = etContent.getText();
                if (text != null) {
                    content = text.toString();
                }

                // Text made only of whitespace counts as empty; for example, "   " shows the
                // prompt and sends nothing.
                if (content.trim().equals("")) {
                    Toast toast = Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    try {
                        CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
                            @Override
                            public void onRequestSucceeded(SubmitResp response) {
                                onCommentSubmitted(response);
                            }

                            public void onCommentSubmitted(SubmitResp response) {
                                // 评论发送成功后，关闭编辑界面
                                UtilsToast.show(R.string.game_comment_sc);
                                dismiss();

                                //如果是游戏帖子添加评论 刷新页面
                                // The tabs are added starting from the one first shown, so the
                                // intro is looked up by its class, not by its place.
                                Fragment_Game_Detail_Intro intro = null;
                                // With no break, the last matching child in the list is the one
                                // kept.
                                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                                    if (child instanceof Fragment_Game_Detail_Intro)
                                        intro = (Fragment_Game_Detail_Intro) child;
                                }
                                if(intro!=null){
                                    intro.loadComments(intro.changyanSid,intro.gameName);
                                    // Runs only when the intro tab was found, so posts from other
                                    // hosts skip both the reload and this request.
                                    UtilsUrl.sendReceiverRequest("2",pageUrl);
                                }

                            }

                            @Override
                            public void onRequestFailed(CyanException error) {
                                // 提交失败
                                if (view != null) {
                                    // view is the submit button passed to onClick; re-enabling it
                                    // lets the user retry after a failed post.
                                    view.setClickable(true);
                                }
                                Toast toast = Toast.makeText(context, error.error_msg, Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                        };

                        // If this check fails, nothing is submitted and the button stays
                        // clickable.
                        if (App.checkLogin((Activity)context, true)) {
                            // Stays disabled until onRequestFailed turns it back on; on success
                            // the dialog closes instead.
                            view.setClickable(false); // 防止重复提交
                            cyanSdk.submitComment(topicId, content, parentId, "", 42, 0f, "metadata", listener);
                        }
                    } catch (CyanException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

}
