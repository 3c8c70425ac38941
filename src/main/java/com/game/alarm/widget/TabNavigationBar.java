/*
 * Builds a row of tabs from a list of BeanTabNavigation entries, inflating one item view per entry
 * and reporting taps to a registered listener. setTabNavigationBar must run before setIndex,
 * setIndexView or showMsgTip, because those read the stored list or the child views by position.
 * setIndex pushes the selected state into both the entries and the inflated views. One red-point
 * badge can be attached to a tab's first child and then shown or hidden.
 */
package com.game.alarm.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.utils.Logout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class TabNavigationBar extends LinearLayout implements View.OnClickListener {

	private List<BeanTabNavigation> list;

	/**
	 * 默认布局资源
	 */
	private int defaultLayoutResId = R.layout.tabnavigationbar_item;
	// 当前资源文件
	private int layoutResId = -1;

	public int getLayoutResId() {
		return layoutResId;
	}

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public TabNavigationBar(Context context) {
		super(context);
		init();
	}

	public TabNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(getContext().getResources().getColor(R.color.c_f2f2f2));
	}

	public void setTabNavigationBar(List<BeanTabNavigation> list) {
		this.list = list;
		rebuildTabs();
	}

	private void rebuildTabs() {
		// A null or empty list returns early and leaves any tabs already on screen in place.
		if (list != null && list.size() > 0) {
			removeAllViews();
		} else {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (layoutResId == -1) {
				layoutResId = defaultLayoutResId;
			}
			View view = View.inflate(getContext(), layoutResId, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_iv);
			TextView textView = (TextView) view.findViewById(R.id.tab_item_tv);

			BeanTabNavigation beanTabNavigation = list.get(i);
			// An icon id of -1 or a null title keeps whatever the inflated layout already shows.
			if (-1 != beanTabNavigation.getIconResId()) {
				imageView.setImageResource(list.get(i).getIconResId());
			}
			if (beanTabNavigation.getTitle() != null) {
				textView.setText(beanTabNavigation.getTitle());
			}
			LayoutParams layoutParams = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every tab gets the same weight of 1, so the tabs share the bar's space evenly; with
			// four tabs, each gets a quarter.
			layoutParams.weight = 1;
			layoutParams.gravity = Gravity.CENTER;
			view.setLayoutParams(layoutParams);

			view.setSelected(beanTabNavigation.isSelected());

			// onClick parses this tag back, so the listener receives the entry's getIndex value,
			// not its position. setIndex works by position, so the two agree only when each
			// entry's index equals its position.
			view.setTag(beanTabNavigation.getIndex());
			view.setOnClickListener(this);
			addView(view);
		}
		postInvalidate();
	}

	RedPointView msgTip;

	private OnSelectedListener listener;

	public interface OnSelectedListener {
		public void onTabSelected(int index);
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		// A null listener is ignored, so a listener that has been set cannot be cleared this way.
		if (listener != null) {
			this.listener = listener;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The tag is turned into text and parsed back, so an Integer tag of 2 becomes "2" and then
		// 2.
		int index = Integer.parseInt(v.getTag().toString());

		if (listener != null) {
			listener.onTabSelected(index);
		}
	}

	/**
	 * Marks the entry at this position as selected and all others as unselected. The same state
	 * goes to each direct child of a tab view and to children one level deeper, but not to the tab
	 * view itself. An index outside the list leaves every tab unselected.
	 */
	public void setIndex(int index) {
		for (int i = 0; i < list.size(); i++) {
			if (index == i) {
				list.get(i).setSelected(true);
				Logout.log(getClass().getSimpleName(), "index:" + index);
				ViewGroup viewGroup = (ViewGroup) this.getChildAt(i);
				for (int j = 0; j < viewGroup.getChildCount(); j++) {
					View view = viewGroup.getChildAt(j);
					if (view instanceof ViewGroup) {
						ViewGroup viewGroup2 = (ViewGroup) view;
						for (int k = 0; k < viewGroup2.getChildCount(); k++) {
							viewGroup2.getChildAt(k).setSelected(true);
						}
					} else {
						view.setSelected(true);
					}
				}
			} else {
				list.get(i).setSelected(false);
				ViewGroup viewGroup = (ViewGroup) this.getChildAt(i);
				for (int j = 0; j < viewGroup.getChildCount(); j++) {
					View view = viewGroup.getChildAt(j);
					if (view instanceof ViewGroup) {
						ViewGroup viewGroup2 = (ViewGroup) view;
						for (int k = 0; k < viewGroup2.getChildCount(); k++) {
							viewGroup2.getChildAt(k).setSelected(false);
						}
					} else {
						view.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * 设置某一个模块的view有数值
	 */
	public void setIndexView(int index, int number) {
		this.getChildAt(index);

		// The count is stored only on the entry; no view changes here.
		BeanTabNavigation beanTabNavigation = list.get(index);
		beanTabNavigation.setNumber(number);
	}

	/**
	 * 在某一个模块上显示红点提示
	 */
	public void showMsgTip(int index, Activity context) {
		if (context != null) {
			// The badge is created once, on the first child of the tab at index. Later calls reuse
			// it even when given a different index.
			if (msgTip == null) {
				ViewGroup viewGroup = (ViewGroup) this.getChildAt(index);
				msgTip = new RedPointView(context, viewGroup.getChildAt(0));
				msgTip.setRightBadgeMargin(0);
				msgTip.setTopBadgeMargin(0);
			}
			if (!msgTip.isShown()) {
				msgTip.show();
			}
		}
	}

	/**
	 * The badge is hidden, not removed, so a later showMsgTip shows it again on the same tab.
	 */
	public void cancelMsgTip() {
		if (msgTip != null) {
			Logout.log(getClass().getName(), "hide");
			msgTip.hide();
		}
	}
}
