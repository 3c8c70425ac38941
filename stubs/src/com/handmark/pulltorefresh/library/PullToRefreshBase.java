// Working replacement for the handmark pull-to-refresh library (not served by any registry):
// the base of the pull-to-refresh widgets. It wraps one scrolling view (the refreshable view)
// under a header line. Pulling the view down by 60 dp while it is scrolled to its top, where the
// mode allows it, starts a refresh: the header shows "正在刷新..." and the refresh listener is
// called, until onRefreshComplete(). Loading at the end is left to the subclasses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    public enum Mode
    {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd()
        {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View>
    {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View>
    {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;

    private final FrameLayout headerFrame;

    private final TextView headerText;

    private final int touchSlop;

    private final int triggerDistance;

    private Mode mode = Mode.PULL_FROM_START;

    private OnRefreshListener<T> onRefreshListener;

    OnRefreshListener2<T> onRefreshListener2;

    private boolean refreshing;

    private boolean pulling;

    private float downY;

    public PullToRefreshBase(Context context)
    {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Here a refresh needs the finger to move a plain 60 dp, while the library scales the pull
        // down by a friction factor and compares it with the header's height.
        triggerDistance = dp(60);

        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0, dp(12), 0, dp(12));
        headerText.setVisibility(GONE);
        // The frame keeps its place (0 high while the text is gone), also as a list header.
        headerFrame = new FrameLayout(context);
        headerFrame.addView(headerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The inner view reads the layout's attributes too (columns, divider, fill viewport...);
        // those of the widget as a whole (id, visibility, padding, background) stay with the widget.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        refreshableView.setVisibility(VISIBLE);
        refreshableView.setPadding(0, 0, 0, 0);
        refreshableView.setBackground(null);
        addPullHeader(headerFrame);
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Makes the view that scrolls and is refreshed.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the pull header above the refreshable view.
     */
    protected void addPullHeader(View header)
    {
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Views written inside the widget in a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        if (refreshableView instanceof ViewGroup && child != refreshableView && child != headerFrame)
        {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
        else
        {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView()
    {
        return refreshableView;
    }

    public final Mode getMode()
    {
        return mode;
    }

    public final void setMode(Mode mode)
    {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener)
    {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener)
    {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * True from a pull-down until onRefreshComplete().
     */
    public final boolean isRefreshing()
    {
        return refreshing;
    }

    /**
     * The header is hidden at once, while the library scrolls it away smoothly. There is also no
     * setRefreshing to start a refresh from code, as the library has.
     */
    public void onRefreshComplete()
    {
        refreshing = false;
        pulling = false;
        headerText.setVisibility(GONE);
    }

    private boolean isReadyForPullStart()
    {
        return mode.canPullStart() && !refreshing && !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the vertical distance is checked here, while the library by default also
                // requires it to exceed the horizontal distance before taking over the gesture.
                if (!pulling && event.getY() - downY > touchSlop && isReadyForPullStart())
                {
                    pulling = true;
                }
                break;
            default:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float distance = event.getY() - downY;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && distance > touchSlop && isReadyForPullStart())
                {
                    pulling = true;
                }
                if (pulling)
                {
                    // The view itself does not move with the finger here, unlike the library,
                    // which scrolls the header into sight as the pull grows.
                    showHeader(distance >= triggerDistance ? "松开刷新" : "下拉刷新");
                }
                return pulling;
            case MotionEvent.ACTION_UP:
                if (pulling && distance >= triggerDistance)
                {
                    pulling = false;
                    startRefreshing();
                    return true;
                }
                // fall through: too short a pull changes nothing
            default:
                boolean wasPulling = pulling;
                pulling = false;
                if (!refreshing)
                {
                    headerText.setVisibility(GONE);
                }
                return wasPulling;
        }
    }

    private void startRefreshing()
    {
        refreshing = true;
        showHeader("正在刷新...");
        if (onRefreshListener2 != null)
        {
            onRefreshListener2.onPullDownToRefresh(this);
        }
        else if (onRefreshListener != null)
        {
            onRefreshListener.onRefresh(this);
        }
    }

    private void showHeader(String text)
    {
        headerText.setText(text);
        headerText.setVisibility(VISIBLE);
    }

    /**
     * Whether loading at the end is allowed now: the mode allows it and no pull-down refresh runs.
     */
    final boolean canLoadAtEnd()
    {
        return mode.canPullEnd() && !refreshing;
    }

    final int dp(int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
