/*
 * Shows a given view inside a given parent and removes it after the configured time. make only
 * stores the three objects. show adds the view and posts hideRunnable on it, and hide cancels that
 * post and detaches the view, so hide may also be called early by hand.
 */
package com.game.alarm.crouton;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在 parent 里显示一条自定义的消息条，到时自动移除
 */
public class Crouton
{
    private final Activity activity;

    private final View customView;

    private final ViewGroup parent;

    /**
     * Starts with the default Builder settings, so show works without setConfiguration ever being
     * called.
     */
    private Configuration configuration = new Configuration.Builder().build();

    private final Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hide();
        }
    };

    private Crouton(Activity activity, View customView, ViewGroup parent)
    {
        this.activity = activity;
        this.customView = customView;
        this.parent = parent;
    }

    public static Crouton make(Activity activity, View customView, ViewGroup parent)
    {
        return new Crouton(activity, customView, parent);
    }

    public void setConfiguration(Configuration configuration)
    {
        this.configuration = configuration;
    }

    /**
     * 把消息条加到 parent 中，显示 configuration 中的时长后移除；activity 正在关闭时不显示
     */
    public void show()
    {
        if (activity.isFinishing())
            return;
        parent.addView(customView);
        customView.postDelayed(hideRunnable, configuration.durationInMilliseconds);
    }

    public void hide()
    {
        customView.removeCallbacks(hideRunnable);
        // Uses the view's current parent rather than the stored parent, so removal works wherever
        // the view sits, and it does nothing if the view is already detached.
        if (customView.getParent() != null)
            ((ViewGroup) customView.getParent()).removeView(customView);
    }
}
