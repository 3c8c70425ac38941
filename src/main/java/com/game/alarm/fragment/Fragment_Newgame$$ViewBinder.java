/*
 * Binds the fragment's loading frame and pull-to-refresh list from the inflated layout into its
 * fields, casting each found view. Unbinding nulls both fields, so the fragment keeps no views
 * once its view is gone.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Newgame$$ViewBinder<T extends Fragment_Newgame> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife throws here if the layout lacks this id, so the layout and field must change
        // together.
        view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
        target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
        view = finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.prlv_listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mFrameView = null;
        target.mListView = null;
    }
}
