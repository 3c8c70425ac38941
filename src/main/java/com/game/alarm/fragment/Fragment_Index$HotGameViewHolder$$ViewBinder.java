/*
 * Wires a Fragment_Index.HotGameViewHolder to six views inside source, reading each by id and
 * casting it to its field's type. unbind sets the same six fields back to null. This binder
 * attaches no click listeners, so it only stores the views.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Index$HotGameViewHolder$$ViewBinder<T extends Fragment_Index.HotGameViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a mismatched widget class throws at the matching lookup, with the quoted field
   * name in the message. In that case the fields above it are already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // The id hot_game_pd_download is stored in the field hotGamePd. Because the description uses
    // the field name, errors name hotGamePd.
    view = finder.findRequiredView(source, R.id.hot_game_pd_download, "field 'hotGamePd'");
    target.hotGamePd = finder.castView(view, R.id.hot_game_pd_download, "field 'hotGamePd'");
  }

  /**
   * unbind nulls all six fields that bind set, which leaves the holder empty until it is bound
   * again.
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
