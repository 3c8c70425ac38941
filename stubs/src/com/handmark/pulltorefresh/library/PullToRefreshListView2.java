// Working replacement for the customised pull-to-refresh list of the handmark library (not
// served by any registry): a pull-to-refresh ListView with one built-in header (the pull line)
// and one footer line. Pull down to refresh. Loading at the end needs no gesture: while the
// footer shows "正在加载..." (setFooterShown(true)) and the mode allows the end, the footer
// coming into sight calls onPullUpToRefresh, once until onRefreshComplete(). The footer can also
// say there is no more (setFooterShowNoMore) or that loading failed (setFooterErrotShown); a tap
// on the failed footer runs the try listener, or without one loads at the end again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView2 extends PullToRefreshAdapterViewBase<ListView>
{
    private static final int FOOTER_HIDDEN = 0;

    private static final int FOOTER_LOADING = 1;

    private static final int FOOTER_NO_MORE = 2;

    private static final int FOOTER_ERROR = 3;

    private LinearLayout footerContent;

    private ProgressBar footerProgress;

    private TextView footerText;

    private int footerState = FOOTER_HIDDEN;

    private Runnable footerTryListener;

    /**
     * Set when loading at the end was asked for, until onRefreshComplete().
     */
    private boolean loadingAtEnd;

    public PullToRefreshListView2(Context context)
    {
        super(context);
        init(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        return new ListView(context, attrs);
    }

    @Override
    protected void addPullHeader(View header)
    {
        getRefreshableView().addHeaderView(header, null, false);
    }

    private void init(Context context)
    {
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        footerContent.addView(footerText);
        footerContent.setVisibility(GONE);
        FrameLayout footer = new FrameLayout(context);
        footer.addView(footerContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onFooterClick();
            }
        });
        getRefreshableView().addFooterView(footer, null, false);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (firstVisibleItem + visibleItemCount >= totalItemCount)
                {
                    onFooterInSight();
                }
            }
        });
    }

    private void onFooterInSight()
    {
        ListView list = getRefreshableView();
        int rows = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        if (footerState != FOOTER_LOADING || loadingAtEnd || rows <= 0 || !canLoadAtEnd()
                || onRefreshListener2 == null)
        {
            return;
        }
        loadingAtEnd = true;
        // Called after the running layout pass, as the listener may change the list.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (onRefreshListener2 != null)
                {
                    onRefreshListener2.onPullUpToRefresh(PullToRefreshListView2.this);
                }
            }
        });
    }

    private void onFooterClick()
    {
        if (footerState != FOOTER_ERROR)
        {
            return;
        }
        setFooter(FOOTER_LOADING, "正在加载...");
        if (footerTryListener != null)
        {
            loadingAtEnd = true;
            footerTryListener.run();
        }
    }

    @Override
    public void onRefreshComplete()
    {
        super.onRefreshComplete();
        loadingAtEnd = false;
    }

    /**
     * Shows the footer as loading more, or hides it.
     */
    public void setFooterShown(boolean shown)
    {
        if (shown)
        {
            setFooter(FOOTER_LOADING, "正在加载...");
        }
        else
        {
            setFooter(FOOTER_HIDDEN, "");
        }
    }

    public void setFooterShowNoMore()
    {
        setFooter(FOOTER_NO_MORE, "没有更多了");
    }

    public void setFooterErrotShown()
    {
        setFooter(FOOTER_ERROR, "加载失败，点击重试");
    }

    /**
     * What a tap on the failed footer runs.
     */
    public void setFooterTryListener(Runnable listener)
    {
        footerTryListener = listener;
    }

    private void setFooter(int state, String text)
    {
        footerState = state;
        footerText.setText(text);
        footerProgress.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
        footerContent.setVisibility(state == FOOTER_HIDDEN ? GONE : VISIBLE);
    }
}
