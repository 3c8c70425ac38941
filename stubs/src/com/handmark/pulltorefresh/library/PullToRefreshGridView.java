// Working replacement for the handmark pull-to-refresh library (not served by any registry):
// a pull-to-refresh GridView (pull down to refresh).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView>
{
    public PullToRefreshGridView(Context context)
    {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        return new GridView(context, attrs);
    }
}
