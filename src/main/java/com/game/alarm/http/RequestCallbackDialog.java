/*
 * Shows a titleless dialog holding a spinner and one line of text, built in code without a layout
 * file; SimpleRequestCallback shows it when a request starts and dismisses it when the request
 * ends.
 */
package com.game.alarm.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * 加载框：转圈加一行提示文字
 */
public class RequestCallbackDialog extends Dialog
{
    private final String message;

    /**
     * @param message 提示文字，为 null 时显示 R.string.pd_msg
     */
    public RequestCallbackDialog(Context context, String message)
    {
        super(context);
        this.message = message != null ? message : context.getString(R.string.pd_msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels: at density 2.0 this gives 32 px, used as padding around the
        // box and as the gap between spinner and text.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
    }
}
