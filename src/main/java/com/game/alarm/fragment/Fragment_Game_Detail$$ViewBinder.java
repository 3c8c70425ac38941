/*
 * Connects a Fragment_Game_Detail to its inflated layout. Each widget is looked up by resource id,
 * cast to its field's type and stored in the matching package-visible field. bind must run after
 * the layout exists and before any of these fields is read. unbind clears the same seventeen
 * fields so the fragment keeps no widget references once its view is gone. Four widgets (the
 * title, comment, download and share views) also get a click listener that forwards to the
 * target's single onClick, which branches on the clicked view's id.
 */
package com.game.alarm.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.DragTopLayout;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PagerSlidingTabStrip;

public class Fragment_Game_Detail$$ViewBinder<T extends Fragment_Game_Detail> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids fails here
   * with an error naming the field in the description string, rather than leaving a field null for
   * later code to trip over. castView then converts the found view to the declared field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'actionbar' and method 'onClick'");
    target.actionbar = finder.castView(view, R.id.tv_title, "field 'actionbar'");
    // DebouncingOnClickListener ignores repeat clicks that land in quick succession, so a fast
    // double tap on the title reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gamenew_item_iv, "field 'gamenewItemIv'");
    target.gamenewItemIv = finder.castView(view, R.id.gamenew_item_iv, "field 'gamenewItemIv'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.item_status, "field 'itemStatus'");
    target.itemStatus = finder.castView(view, R.id.item_status, "field 'itemStatus'");
    view = finder.findRequiredView(source, R.id.item_version, "field 'itemVersion'");
    target.itemVersion = finder.castView(view, R.id.item_version, "field 'itemVersion'");
    view = finder.findRequiredView(source, R.id.item_update_time, "field 'itemUpdateTime'");
    target.itemUpdateTime = finder.castView(view, R.id.item_update_time, "field 'itemUpdateTime'");
    view = finder.findRequiredView(source, R.id.gamenew_item_info, "field 'gamenewItemInfo'");
    target.gamenewItemInfo = finder.castView(view, R.id.gamenew_item_info, "field 'gamenewItemInfo'");
    view = finder.findRequiredView(source, R.id.game_heat, "field 'gameHeat'");
    target.gameHeat = finder.castView(view, R.id.game_heat, "field 'gameHeat'");
    view = finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onClick'");
    target.ivComment = finder.castView(view, R.id.iv_comment, "field 'ivComment'");
    // The comment icon forwards to the same onClick as the title; onClick tells them apart by
    // v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'downloadTv' and method 'onClick'");
    target.downloadTv = finder.castView(view, R.id.tv_download, "field 'downloadTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.drag_content_view, "field 'dragContentView'");
    target.dragContentView = finder.castView(view, R.id.drag_content_view, "field 'dragContentView'");
    view = finder.findRequiredView(source, R.id.drag_layout, "field 'dragLayout'");
    target.dragLayout = finder.castView(view, R.id.drag_layout, "field 'dragLayout'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so the fragment can outlive its view without
   * holding the widgets; the click listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.gamenewItemIv = null;
    target.itemName = null;
    target.itemStatus = null;
    target.itemVersion = null;
    target.itemUpdateTime = null;
    target.gamenewItemInfo = null;
    target.gameHeat = null;
    target.ivComment = null;
    target.progressbar = null;
    target.downloadTv = null;
    target.ivShare = null;
    target.tabs = null;
    target.viewPager = null;
    target.dragContentView = null;
    target.dragLayout = null;
    target.fvFrame = null;
  }
}
