/*
 * Binds the six views of one hot-game row into a GameWellSelectAdapter.HotGameViewHolder. bind
 * looks up each child by resource id and casts it into the matching field, and unbind sets the
 * same six fields back to null. ButterKnife.bind in the holder's constructor reaches this class by
 * its name.
 */
package com.game.alarm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class GameWellSelectAdapter$HotGameViewHolder$$ViewBinder<T extends GameWellSelectAdapter.HotGameViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the row, naming the field from the
    // description string. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.hot_game_icon, "field 'hotGameIcon'");
    target.hotGameIcon = finder.castView(view, R.id.hot_game_icon, "field 'hotGameIcon'");
    view = finder.findRequiredView(source, R.id.hot_game_tv_name, "field 'hotGameTvName'");
    target.hotGameTvName = finder.castView(view, R.id.hot_game_tv_name, "field 'hotGameTvName'");
    view = finder.findRequiredView(source, R.id.hot_game_tv_category, "field 'hotGameTvCategory'");
    target.hotGameTvCategory = finder.castView(view, R.id.hot_game_tv_category, "field 'hotGameTvCategory'");
    view = finder.findRequiredView(source, R.id.hot_game_tv_game_size, "field 'hotGameTvGameSize'");
    target.hotGameTvGameSize = finder.castView(view, R.id.hot_game_tv_game_size, "field 'hotGameTvGameSize'");
    view = finder.findRequiredView(source, R.id.hot_game_btn_download, "field 'hotGameBtnDownload'");
    target.hotGameBtnDownload = finder.castView(view, R.id.hot_game_btn_download, "field 'hotGameBtnDownload'");
    // The progress bar's id and its field name differ; the description string names the field.
    view = finder.findRequiredView(source, R.id.hot_game_pd_download, "field 'hotGamePd'");
    target.hotGamePd = finder.castView(view, R.id.hot_game_pd_download, "field 'hotGamePd'");
  }

  /**
   * Clearing all six fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.hotGameIcon = null;
    target.hotGameTvName = null;
    target.hotGameTvCategory = null;
    target.hotGameTvGameSize = null;
    target.hotGameBtnDownload = null;
    target.hotGamePd = null;
  }
}
