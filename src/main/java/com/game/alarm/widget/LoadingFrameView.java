/*
 * Shows one of three status views above the content children, or none of them. Every public setter
 * goes through showState, which also drops any pending delayed switch to content, so the most
 * recent call always wins. init inflates the status views. onFinishInflate then raises them above
 * the content children added from XML and starts in the content state.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * 列表页面的加载状态层: 加载中、加载失败(点击重试)、空数据、内容。
 * 布局里写在它里面的子视图是内容；状态视图盖在内容上面。没有子视图时它放在内容的上层，
 * 显示内容时整个隐藏。开始时显示内容。
 */
public class LoadingFrameView extends FrameLayout
{
    /**
     * delayShowContainer等待的毫秒数
     */
    private static final long CONTAINER_DELAY = 300;

    private View progressView;
    private View repeatView;
    private TextView emptyView;
    private Runnable repeatRunnable;
    /**
     * Posted by delayShowContainer(true); showState removes it, so any state change made before
     * the delay ends cancels it.
     */
    private final Runnable showContainerTask = new Runnable()
    {
        @Override
        public void run()
        {
            showState(null);
        }
    };

    public LoadingFrameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Inflating into this layout adds the three status views as its first children, which the
        // child count in showState relies on.
        inflate(getContext(), R.layout.widget_loading_frame_view, this);
        progressView = findViewById(R.id.loading_frame_progress);
        repeatView = findViewById(R.id.loading_frame_repeat);
        emptyView = (TextView) findViewById(R.id.loading_frame_empty);
        repeatView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (repeatRunnable != null)
                {
                    repeatRunnable.run();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // 布局里的内容子视图加在状态视图之后，把状态视图移回最上层
        bringChildToFront(progressView);
        bringChildToFront(repeatView);
        bringChildToFront(emptyView);
        showState(null);
    }

    /**
     * 只显示给定的状态视图；null表示显示内容。
     */
    private void showState(View state)
    {
        // Every state change cancels a pending delayed content switch.
        removeCallbacks(showContainerTask);
        progressView.setVisibility(state == progressView ? View.VISIBLE : View.GONE);
        repeatView.setVisibility(state == repeatView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
        // 三个状态视图之外的子视图是内容
        boolean hasContent = getChildCount() > 3;
        // Example: with only the three status views and state null, the frame becomes GONE and
        // stops covering the views beneath it; with a content child it stays visible to show that
        // child.
        setVisibility(state != null || hasContent ? View.VISIBLE : View.GONE);
    }

    public void setProgressShown(boolean shown)
    {
        showState(shown ? progressView : null);
    }

    /**
     * 显示加载失败，点击后执行runnable(重新加载)。
     */
    public void setRepeatRunnable(Runnable runnable)
    {
        repeatRunnable = runnable;
        // Setting the retry action also switches to the failure view immediately.
        showState(repeatView);
    }

    public void setEmptyShown(boolean shown)
    {
        showState(shown ? emptyView : null);
    }

    public void setEmptyInfo(int strRes)
    {
        // Takes a string resource ID, not literal text.
        emptyView.setText(strRes);
    }

    public void setEmptyListener(View.OnClickListener listener)
    {
        emptyView.setOnClickListener(listener);
    }

    /**
     * true显示内容，false回到加载中。
     */
    public void setContainerShown(boolean shown)
    {
        showState(shown ? null : progressView);
    }

    /**
     * 稍等片刻再执行setContainerShown(shown)；其间换了别的状态则不再执行。
     */
    public void delayShowContainer(boolean shown)
    {
        removeCallbacks(showContainerTask);
        if (shown)
        {
            // Example: delayShowContainer(true) followed within 300 ms by setProgressShown(true)
            // leaves the progress view showing, because showState removed the posted task.
            postDelayed(showContainerTask, CONTAINER_DELAY);
        }
        else
        {
            // false is applied immediately and shows the progress view.
            setContainerShown(false);
        }
    }
}
