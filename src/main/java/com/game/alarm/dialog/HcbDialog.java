/*
 * A general two-button prompt. The constructor stores the title, message, button texts and a
 * button mode, and onCreate inflates the layout and fills it. Taps or key presses dismiss the
 * dialog before the optional OnDialogClick listener is told which one happened.
 */
package com.game.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HcbDialog extends Dialog implements View.OnClickListener {
    private String message;
    private String title;
    private String confirmText;
    private String cancelText;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private int buttonMode;
    public OnDialogClick listener;

    /**
     * A null title, cancel text or confirm text falls back to a default string resource when the
     * views are filled.
     */
    public HcbDialog(Context context, String title, String message, int buttonMode, String cancelText, String confirmText) {
        super(context, R.style.dialog);
        this.message = message;
        this.title = title;
        this.buttonMode = buttonMode;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system);
        setupViews();
    }

    private void setupViews() {
        setCanceledOnTouchOutside(false);
        contentView = (TextView) findViewById(R.id.dialog_content);
        cancelButton = (TextView) findViewById(R.id.delete_quxiao);
        confirmButton = (TextView) findViewById(R.id.delete_queding);
        titleView = (TextView) findViewById(R.id.dialog_title);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        contentView.setText(message);

        // Mode 1 shows only the confirm button; any other value shows both.
        if (buttonMode == 1)
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setVisibility(View.VISIBLE);

        if (title == null)
            titleView.setText(R.string.system_prompt);
        else
            titleView.setText(title);

        if (confirmText != null)
            confirmButton.setText(confirmText);
        else
            confirmButton.setText(R.string.determine);
        if (cancelText != null)
            cancelButton.setText(cancelText);
        else
            cancelButton.setText(R.string.cancel);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Each button dismisses first and then calls the listener, so the listener sees a
            // dialog that is already closed; with no listener set, the tap only closes it.
            case R.id.delete_quxiao:
                dismiss();
                if (listener != null)
                    listener.onCancel();
                break;
            case R.id.delete_queding:
                dismiss();
                if (listener != null)
                    listener.onConfirm();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not just back, closes the dialog. The listener's boolean result is ignored, and
        // false is returned, so the key also goes on to the default handling.
        dismiss();
        if (listener != null)
            listener.onKey(keyCode, event);
        return false;
    }

    public void setOnDialogClickListener(OnDialogClick listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two buttons and for key presses, each called right after the dialog has
     * been dismissed.
     */
    public interface OnDialogClick {
        public void onCancel();

        public boolean onKey(int keyCode, KeyEvent event);

        public void onConfirm();
    }

}
