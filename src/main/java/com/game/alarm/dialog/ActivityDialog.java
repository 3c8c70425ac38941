/*
 * Shows a promotional image in a dialog. Tapping the main image closes the dialog, opens the
 * bean's URL in a web fragment on the host activity, stores the activity id and logs an analytics
 * event. The close image only dismisses. Views are bound in onCreate and unbound in dismiss, so
 * the view fields are usable only between the two.
 */
package com.game.alarm.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsShared;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ActivityDialog extends Dialog implements View.OnClickListener{

    private boolean closable;
    private Bitmap bitmap;
    private FragmentActivity activity;

    IndexBean.IndexInfo.ActivityBean activityBean;

    @Bind(R.id.iv_main)
    ImageView ivMain;
    @Bind(R.id.iv_close)
    ImageView ivClose;

    public ActivityDialog(FragmentActivity activity, boolean closable, IndexBean.IndexInfo.ActivityBean activityBean, Bitmap bitmap) {
        super(activity, R.style.dialog);
        this.activity=activity;
        this.closable=closable;
        this.activityBean=activityBean;
        this.bitmap=bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // Both outside taps and the back key are disabled, so the two image clicks are the only
        // way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        if(UtilsDisplayMetrics.getScreenWidth()>320){

            int width=UtilsDisplayMetrics.dip2px(activity,320.0F);
            // Keeps the bitmap's aspect ratio at the new width; for example, a 960 px width with a
            // 600x800 bitmap gives 960/600*800 = 1280 px high. Float division keeps the ratio from
            // truncating to zero.
            int height=(int)((float)width/bitmap.getWidth()*bitmap.getHeight());
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width,height);
            ivMain.setLayoutParams(lp);
        }

        ivMain.setImageBitmap(bitmap);
    }

    /**
     * Left empty, so Dialog's own onStart is not run.
     */
    @Override
    protected void onStart() {
    }

    @Override
    @OnClick({R.id.iv_main, R.id.iv_close})
    @Instrumented
    public void onClick(View v){
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.iv_main:
                // Dismissing first unbinds the views; the steps after it use only activity and
                // activityBean, which stay set.
                dismiss();
                FragmentWeb fragmentWeb=FragmentWeb.newInstance(activityBean.getUrl(),"");
                UtilsFragment.getInstance().addFragment(activity,fragmentWeb,true);

                /** 更新活动ID */
                UtilsShared.saveActivityId(getContext(), activityBean.getId());

                HashMap<String,String> map=new HashMap<>();
                map.put("acty_id",activityBean.getId());
                map.put("acty_name",activityBean.getTitle());
                MobclickAgent.onEvent(activity,"click_per_activity",map);

                break;
            case R.id.iv_close:
                dismiss();
                break;

        }
    }

    public interface OnDialogClick{

    }

    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }
}
