/*
 * Arranges its children in a two-column grid of equal cells and reports clicks on a child together
 * with that child's current index. onMeasure picks one cell size for every child. onLayout then
 * places child i at column i % 2 and row i / 2 using the children's measured size, so the two
 * methods must stay in step.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页四格广告: 子视图按两列排成网格(四个时为2x2)，格子等宽；高度固定时两行平分，
 * 否则格子高为宽的一半。点击某格回调OnItemClickListener(视图, 序号)。
 */
public class FourBoxLayout extends ViewGroup
{
    private static final int COLUMNS = 2;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public FourBoxLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    @Override
    public void onViewAdded(View child)
    {
        super.onViewAdded(child);
        // Every added child gets a click listener; the index is looked up at click time, so it
        // stays correct after earlier children are removed.
        child.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(v, indexOfChild(v));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rows round up: five children give three rows, and zero children give zero rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int cellHeight;
        // Example: an exact height of 400 with no padding and four children gives two rows of 200
        // each; the rows check avoids dividing by zero when there are no children.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && rows > 0)
        {
            cellHeight = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()) / rows;
        }
        else
        {
            // Without an exact height each cell is half as tall as it is wide; for example, 540 px
            // of width gives 270x135 cells.
            cellHeight = cellWidth / 2;
        }
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // resolveSize lets an AT_MOST limit cap the grid's natural height.
        setMeasuredDimension(width, resolveSize(rows * cellHeight + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Positions come from the child's measured size, which onMeasure made equal for all
            // children.
            int left = getPaddingLeft() + (i % COLUMNS) * child.getMeasuredWidth();
            int top = getPaddingTop() + (i / COLUMNS) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
