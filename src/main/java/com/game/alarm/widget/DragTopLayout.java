/*
 * Places a header view and a content view so the content's top edge sits at panelOffset, with the
 * header sliding up alongside it until only collapseOffset pixels remain. onMeasure fixes
 * topHeight and sizes the content to fill the height below the collapsed header. onLayout places
 * both children from state unless a drag or settle animation currently owns panelOffset. Touch
 * handling in onInterceptTouchEvent and onTouchEvent shares downY, lastY and dragging:
 * checkDragStart decides when a vertical move becomes a drag, and setPanelOffset follows the
 * finger. On release settleTo animates to the nearer end, and only when it finishes are state and
 * the listener updated.
 */
package com.game.alarm.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可拖动收起的头部布局，两个子视图: 第一个是头部(top view)，第二个是下面的内容。
 * 向上拖动内容时头部收起，最少留下collapseOffset的高度；向下拖动时头部展开。
 * 只有touchMode为true(内容已滚到顶部，由内容页面每次触摸时设置)时才拦截拖动，
 * 头部已收起时向上的滑动留给内容滚动。松手后滑到最近的展开或收起状态。
 */
public class DragTopLayout extends ViewGroup
{
    /**
     * Length in milliseconds of every settle animation started by settleTo, whatever distance is
     * left to travel.
     */
    private static final long SETTLE_DURATION = 200;

    public enum PanelState
    {
        EXPANDED, COLLAPSED
    }

    /**
     * 拖动监听: onSliding的ratio在展开时为1，收起时为0。
     */
    public static class SimplePanelListener
    {
        /**
         * Called from setPanelOffset on every offset change, both while the finger drags and on
         * each frame of a settle animation.
         */
        public void onSliding(float ratio)
        {
        }

        /**
         * Called only when a settle animation ends without being cancelled, just before
         * onScrollEnd; openTopView without animation never calls it.
         */
        public void onStateChanged(PanelState state)
        {
        }

        public void onScrollEnd()
        {
        }
    }

    /**
     * Minimum finger travel in pixels, measured from the down point, before checkDragStart turns a
     * move into a drag.
     */
    private final int touchSlop;
    private View topView;
    private View contentView;
    /**
     * Header's measured height, never less than collapseOffset; this is the content's top edge
     * when expanded.
     */
    private int topHeight;
    private int collapseOffset;
    /**
     * 头部露出的高度，即内容的顶边
     */
    private int panelOffset = -1;
    /**
     * Last settled state, changed only when a settle animation completes or when openTopView sets
     * EXPANDED directly; onLayout uses it to pick the resting offset.
     */
    private PanelState state = PanelState.EXPANDED;
    private boolean touchMode = true;
    private boolean overDrag = true;
    /**
     * True while a vertical move is consumed as a header drag; checkDragStart sets it, and a new
     * down, up or cancel, or the intercept default branch clears it.
     */
    private boolean dragging;
    private float downY;
    /**
     * Y of the last applied move, so each ACTION_MOVE adds only the delta since the previous one.
     */
    private float lastY;
    private ValueAnimator settleAnimator;
    private SimplePanelListener listener;

    public DragTopLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the header and index 1 the content, and any further
        // children are neither measured nor laid out.
        topView = getChildAt(0);
        contentView = getChildAt(1);
    }

    public View getTopView()
    {
        return topView;
    }

    public void listener(SimplePanelListener listener)
    {
        this.listener = listener;
    }

    /**
     * 内容是否在顶部: true时可以拖动头部。
     */
    public void setTouchMode(boolean touchMode)
    {
        this.touchMode = touchMode;
    }

    /**
     * 是否允许拖到比头部展开高度更低的位置(松手后回到展开)。
     */
    public void setOverDrag(boolean overDrag)
    {
        this.overDrag = overDrag;
    }

    /**
     * 收起后头部留下的高度(像素)。
     */
    public void setCollapseOffset(int collapseOffset)
    {
        this.collapseOffset = collapseOffset;
        requestLayout();
    }

    /**
     * 展开头部，anim为true时滑动过去。
     */
    public void openTopView(boolean anim)
    {
        // Before the first layout panelOffset is still -1, so nothing can be animated: only state
        // is set, and onLayout later places the header expanded. On a view that is already laid
        // out, the non-animated path jumps straight to topHeight.
        if (panelOffset < 0 || !anim)
        {
            state = PanelState.EXPANDED;
            if (panelOffset >= 0)
            {
                setPanelOffset(topHeight);
            }
            return;
        }
        settleTo(PanelState.EXPANDED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChild(topView, widthMeasureSpec, heightMeasureSpec);
        // Example: a header measured at 120 px with collapseOffset 40 gives topHeight 120, while a
        // 30 px header with collapseOffset 40 is treated as 40 high.
        topHeight = Math.max(topView.getMeasuredHeight(), collapseOffset);
        // Content height is the full height minus the collapsed header, so it exactly fills the
        // layout when collapsed; when expanded, its bottom reaches past the layout's bottom edge.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(height - collapseOffset, 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // 不在拖动或滑动时，按当前状态放置(头部高度可能变了)
        if (!dragging && (settleAnimator == null || !settleAnimator.isRunning()))
        {
            panelOffset = state == PanelState.EXPANDED ? topHeight : collapseOffset;
        }
        layoutChildren();
    }

    private void layoutChildren()
    {
        int width = getMeasuredWidth();
        // The header's bottom follows panelOffset but never drops below its expanded position:
        // with topHeight 120, offset 40 puts the header top at -80, and an over-dragged offset of
        // 200 keeps it at 0 while only the content moves down.
        int top = Math.min(panelOffset, topHeight) - topHeight;
        topView.layout(0, top, width, top + topView.getMeasuredHeight());
        contentView.layout(0, panelOffset, width, panelOffset + contentView.getMeasuredHeight());
    }

    private void setPanelOffset(int offset)
    {
        // The upper bound is the layout height when overDrag allows pulling past the expanded
        // position, otherwise topHeight; the lower bound is always collapseOffset.
        int max = overDrag ? getHeight() : topHeight;
        panelOffset = Math.max(collapseOffset, Math.min(offset, max));
        layoutChildren();
        if (listener != null)
        {
            float range = topHeight - collapseOffset;
            // Ratio example: with collapseOffset 40 and topHeight 120, offset 80 gives 0.5.
            // Over-drag is capped at 1, and a zero range (header no taller than collapseOffset)
            // reports 1.
            listener.onSliding(range <= 0 ? 1 : Math.min(1, (panelOffset - collapseOffset) / range));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            // Up, cancel and any other action end a drag that was detected during interception.
            default:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child, so the remaining moves
        // arrive in onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // 没有子视图接收的触摸(如头部空白处)也可以拖动
                startTouch(ev);
                // Claiming the down keeps the later events of this gesture coming here, so
                // checkDragStart can still begin a drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging)
                {
                    // Moves before the drag starts only feed checkDragStart; once dragging, the
                    // offset changes by the delta from lastY and setPanelOffset clamps it.
                    setPanelOffset(panelOffset + (int) (ev.getY() - lastY));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                {
                    dragging = false;
                    // Settles to whichever end is nearer: with collapseOffset 40 and topHeight 120
                    // the midpoint is 80, so an offset of 81 or more expands and 80 or less
                    // collapses.
                    settleTo(panelOffset * 2 > topHeight + collapseOffset ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev)
    {
        downY = ev.getY();
        lastY = downY;
        dragging = false;
    }

    /**
     * 滑动超过touchSlop、touchMode为true且头部还能朝这个方向动时开始拖动。
     */
    private void checkDragStart(MotionEvent ev)
    {
        if (dragging)
        {
            return;
        }
        // Distance is measured from the down point, not from lastY, so slow moves add up until the
        // slop is passed.
        float dy = ev.getY() - downY;
        if (touchMode && Math.abs(dy) > touchSlop
                && (dy > 0 ? panelOffset < topHeight : panelOffset > collapseOffset))
        {
            dragging = true;
            // Resetting lastY here stops the slop distance from being applied as a jump on the
            // first drag move.
            lastY = ev.getY();
            if (settleAnimator != null)
            {
                // A running settle is cancelled so the finger takes over; its end listener then
                // skips the state change.
                settleAnimator.cancel();
            }
        }
    }

    /**
     * 滑到给定状态，结束后回调onStateChanged和onScrollEnd。
     */
    private void settleTo(final PanelState target)
    {
        if (settleAnimator != null)
        {
            // Cancelling the previous animator makes its end callback see cancelled and leave
            // state alone, so only the latest target is applied.
            settleAnimator.cancel();
        }
        int end = target == PanelState.EXPANDED ? topHeight : collapseOffset;
        // Starts from the current offset, so settling from a partial drag covers the remaining
        // distance in the same fixed duration.
        settleAnimator = ValueAnimator.ofInt(panelOffset, end);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                setPanelOffset((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter()
        {
            // Kept per animation because cancel() still leads to onAnimationEnd after
            // onAnimationCancel.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation)
            {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (cancelled)
                {
                    return;
                }
                state = target;
                if (listener != null)
                {
                    listener.onStateChanged(target);
                    listener.onScrollEnd();
                }
            }
        });
        settleAnimator.start();
    }
}
