/*
 * Binds the three view fields of Fragment_Game_Special by looking up their ids in the source view,
 * failing if any id is missing, and clears them again on unbind.
 */
package com.game.alarm.fragment;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Game_Special$$ViewBinder<T extends Fragment_Game_Special>
	implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.mFrameView = finder
			.castView(
				finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'"),
				R.id.fv_frame, "field 'mFrameView'");
		target.mListView = finder
			.castView(finder.findRequiredView(source, R.id.prlv_listview,
					"field 'mListView'"),
				R.id.prlv_listview, "field 'mListView'");
		target.actionbar = finder.castView(
			finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'"),
			R.id.actionbar, "field 'actionbar'");
	}

	@Override
	public void unbind(T target) {
		// Nulling the references lets the destroyed view tree be released; ButterKnife.unbind in
		// the fragment's onDestroyView calls this method.
		target.mFrameView = null;
		target.mListView = null;
		target.actionbar = null;
	}
}
