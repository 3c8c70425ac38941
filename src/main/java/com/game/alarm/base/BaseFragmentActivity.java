/*
 * Activity base whose back key is first offered to one registered listener. A later
 * setOnBackPressedListener call replaces the earlier listener.
 */
package com.game.alarm.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 承载Fragment的Activity基类，返回键先交给当前注册的监听（如网页后退）
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private OnBackPressedListener onBackPressedListener;

    protected abstract FragmentActivity getFragmentActivity();

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Only a listener that is still on screen takes the back key.
        if (onBackPressedListener instanceof Fragment && ((Fragment) onBackPressedListener).isResumed()
                && onBackPressedListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }
}
