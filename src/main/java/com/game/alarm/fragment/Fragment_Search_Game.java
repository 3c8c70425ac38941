/*
 * Shows game search results for a keyword in a paged pull-to-refresh list, where each row carries
 * a follow, download or inert button. loadPage builds the request from the keyword and page
 * number, creates the single shared adapter on first use, and posts the request. A page-1 response
 * replaces the rows and any later page appends to them, and the stored page counters drive the
 * footer and pull-up paging. The same callbacks switch the loading frame between its content,
 * empty and retry states. Tapping a row records its name in the parent search fragment and opens
 * game details, and download callbacks refresh the affected row through the adapter.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_Search_Game extends BaseFragmentDownload implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Kept across view recreation, so the inflated layout and its list are reused instead of being
	 * inflated again.
	 */
	private View mRootView;
	@Bind(R.id.fv_frame)
	LoadingFrameView mFrameView;
	@Bind(R.id.prlv_listview)
	PullToRefreshListView2 mListView;

	/**
	 * Holds the page number the server last reported, and pull-up asks for the page after it.
	 */
	private int mCurrentPage;
	/**
	 * Created once on the first load and reused afterwards. While it is null no load has begun,
	 * which is how loadData decides to fetch the first page.
	 */
	CommonDownloadAdapter<GameNewList> mAdapter;
	private int mTotalPages;
	/**
	 * Sent as the search filter and highlighted inside matching game names.
	 */
	private String mKeyword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_newgame, container, false);
		}
		// A reused root may still be attached to the previous container. Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		ButterKnife.bind(this, mRootView);

		// Paired with the unregister in onDestroyView, so each created view registers once.
		EventBus.register(this);

		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setFooterShown(true);
		mListView.setOnItemClickListener(this);

		return mRootView;
	}

	/**
	 * Unlike newInstance, this reloads at once and replaces the current results with page 1 for
	 * the new keyword.
	 */
	public void setKeyword(String keyword) {
		mKeyword = keyword;
		loadPage(1);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void loadData(boolean visible) {
		// Loads only the first time the fragment becomes visible; later visibility changes keep
		// the list already loaded.
		if (visible && mAdapter == null) {
			loadPage(1);
		}
	}

	public void loadPage(final int page) {
		// Maps each request URL to its sorted parameters, with page and keyword as the only
		// varying inputs here.
		Map<String, TreeMap<String, String>> map = UtilsUrl.gameListRequest(page, "", "", mKeyword, true);
		for (String url : map.keySet()) {
			// Called ahead of every post, before the request field is overwritten with the new
			// one.
			cancelRequest();
			if (mAdapter == null) {
				Logout.log(getLogTag(), "1");
				mAdapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_gamenew_item) {

					@Override
					public void convert(ViewHolderDownload helper, final GameNewList gameNewList) {
						final ImageView ivIcon = helper.getView(R.id.gamenew_item_iv);
						TextView tvName = helper.getView(R.id.item_name);
						TextView tvTime = helper.getView(R.id.gamenew_item_time);
						TextView tvType = helper.getView(R.id.gamenew_item_type);
						TextView tvSize = helper.getView(R.id.gamenew_item_size);
						TextView tvInfo = helper.getView(R.id.gamenew_item_info);
						final ProgressBar progressBar = helper.getView(R.id.gamenew_item_bar);
						final TextView button = helper.getView(R.id.gamenew_item_tv);
						TextView tvActionInfo = helper.getView(R.id.gamenew_item_tvinfo);
						ImageLoaderHelper.getInstance().displayImage(ivIcon, gameNewList.getCover());
						String title = gameNewList.getName();
						TextView tv_game_gift = helper.getView(R.id.item_gift);
						TextView tv_game_activity = helper.getView(R.id.item_acty);
						TextView tv_game_area = helper.getView(R.id.item_area);
						ImageView gamenew_first_coupon_img = helper.getView(R.id.gamenew_first_coupon_img);
						// The coupon badge shows only for the exact value "1"; an empty value or
						// any other value hides it.
						if (!TextUtils.isEmpty(gameNewList.getFirstpay())) {
							if ("1".equals(gameNewList.getFirstpay())) {
								gamenew_first_coupon_img.setVisibility(View.VISIBLE);
							} else {
								gamenew_first_coupon_img.setVisibility(View.GONE);
							}
						} else {
							gamenew_first_coupon_img.setVisibility(View.GONE);
						}
						// Each visible tag badge leaves less room for the game name
						int maxLength = 10;
						if (gameNewList.getGame_gift().equals("0")) {
							tv_game_gift.setVisibility(View.GONE);
							maxLength += 2;
						} else {
							tv_game_gift.setVisibility(View.VISIBLE);
						}
						if (gameNewList.getGame_activity().equals("0")) {
							tv_game_activity.setVisibility(View.GONE);
						} else {
							tv_game_activity.setVisibility(View.VISIBLE);
							maxLength -= 2;
						}
						if (gameNewList.getGame_server().equals("0")) {
							tv_game_area.setVisibility(View.GONE);
						} else {
							tv_game_area.setVisibility(View.VISIBLE);
							maxLength -= 2;
						}
						// For example, gift "0" gives +2 (12), an activity gives −2 (10) and a
						// server gives −2 (8), so the name is cut to 8 characters.
						InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
						// The filter is set before setText, so the name is truncated as it is
						// assigned.
						tvName.setFilters(filters);

						// Only the first occurrence is highlighted: for title "Star War War" and
						// keyword "War" the span is indices 5 to 8. 0xFFFF0000 is opaque red in
						// ARGB.
						if (!TextUtils.isEmpty(mKeyword) && title.contains(mKeyword)) {
							Logout.log(getLogTag(), mKeyword);
							int index = title.indexOf(mKeyword);
							tvName.setText(UtilsApp.getHighlightText(title, 0xFFFF0000, index, index + mKeyword.length()));
						} else {
							tvName.setText(title);
						}
						String onlineTime = App.getAppResources().getString(R.string.onlinetime);
						tvTime.setText(UtilsDate.formatDate(onlineTime, gameNewList.getPublish_time()));
						tvType.setText(gameNewList.getCategory_name());
						tvSize.setText(UtilsBtye.formatSize(Long.valueOf(gameNewList.getFilesize())));
						tvSize.setVisibility(View.VISIBLE);
						tvInfo.setText(gameNewList.getDescription());
						tvActionInfo.setText(App.getAppString(R.string.gamenewlist_tv1, String.valueOf(gameNewList.getDown_count())));

						// There are three button modes: an upcoming game gets a follow button that
						// opens a web page, a downloadable game gets the shared download button,
						// and any other game gets an inert button with its size hidden.
						if (isExpect(gameNewList)) {
							tvSize.setText(R.string.expect_game);
							tvActionInfo.setText(App.getAppString(R.string.gamenewlist_tv2, String.valueOf(gameNewList.getFollow_count())));
							// Any follow value other than "0" counts as already subscribed.
							final boolean isSubscribe = !gameNewList.getFollow().equals("0");

							button.setText(isSubscribe ? R.string.game_cancel_concern : R.string.game_concern);
							// With a maximum of 1, a progress of 1 fills the bar for the follow
							// state and 0 empties it for the cancel state. The button background
							// is removed so the bar shows behind the text.
							progressBar.setMax(1);
							progressBar.setProgress(isSubscribe ? 0 : 1);
							button.setBackgroundDrawable(null);
							button.setTextColor(App.getAppColor(R.color.c_ffffff));

							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UtilsFragment.getInstance().addFragment(Fragment_Search_Game.this.getActivity(),
											FragmentWeb.newInstance(gameNewList.getDown_url(), "", gameNewList.getId(),
													gameNewList.getName(), ivIcon), true);
								}
							});
						} else if (canDownload(gameNewList)) {
							// Button text, progress and clicks come from the shared download
							// helper, so the row follows the same download state the callbacks
							// below refresh.
							ViewHolderDownloadItem.getInstance().refreshButtonForBean(gameNewList, progressBar, button);
							button.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ViewHolderDownloadItem.getInstance().onBeanButtonClick(Fragment_Search_Game.this.getActivity(), gameNewList, progressBar, button);
								}
							});
						} else {
							progressBar.setProgress(0);
							button.setText(R.string.xiazai);
							button.setOnClickListener(null);
							tvSize.setVisibility(View.GONE);
						}
					}
				};
				// loadPage can run before the list is bound, for example from setKeyword, so the
				// adapter is attached only when the list exists.
				if (mListView != null) {
					mListView.setAdapter(mAdapter);
				}
			}
			request = HttpManager.postGson(url, map.get(url), GameNewListBean.class, new SimpleRequestCallback() {
				@Override
				public void onResponse(Object response) {
					handleResponse((GameNewListBean) response);
				}

				@Override
				public void onErrorResponse(com.android.volley.VolleyError error) {
					// Stops here when the fragment can no longer show results.
					if (isFragmentInvalid()) {
						return;
					}
					// With nothing on screen, the frame view gets a retry action that shows
					// progress and reloads page 1. With rows already shown, the footer reports the
					// error instead.
					if (mAdapter == null || mAdapter.isEmpty()) {
						if (mFrameView == null) {
							return;
						}
						mFrameView.setRepeatRunnable(new Runnable() {
							public void run() {
								mFrameView.setProgressShown(true);
								loadPage(1);
							}
						});
					} else {
						if (mAdapter.getCount() > 0) {
							mListView.setFooterErrotShown();
						} else {
							mFrameView.setContainerShown(true);
							mListView.setFooterTryListener(new Runnable() {
								@Override
								public void run() {
									loadPage(1);
								}
							});
						}
					}
					// Ends the pull-down or pull-up state on every path that does not return
					// early.
					mListView.onRefreshComplete();
				}

				public void handleResponse(GameNewListBean result) {
					super.onResponse(result);
					Logout.log("onResponse:" + result.toString());
					Logout.log(getLogTag(), "2");
					if (isFragmentInvalid()) {
						return;
					}
					// Status 1 means success, and a page total above zero means there are results
					// to show.
					if (result.getStatus() == 1) {
						if (result.getData().getTotal_pages() > 0) {

							// Page 1 replaces the rows, so a pull-down or a new keyword starts
							// fresh; any later page appends to them.
							if (page == 1) {
								Logout.log(getLogTag(), "3");
								mAdapter.setData(updateDownloadStates(result.getData().getData()));
							} else {
								mAdapter.addAll(updateDownloadStates(result.getData().getData()));
							}
							mCurrentPage = result.getData().getPage();
							mTotalPages = result.getData().getTotal_pages();
							mFrameView.delayShowContainer(true);
							// For example, page 2 of 3 keeps the loading footer, while page 3 of 3
							// shows the no-more footer.
							if (mTotalPages > mCurrentPage) {
								mListView.setFooterShown(true);
							} else {
								mListView.setFooterShowNoMore();
							}
						} else {
							Logout.log(getLogTag(), R.string.game_no);
							mFrameView.setEmptyInfo(R.string.game_no);
							mFrameView.setEmptyShown(true);
						}
					} else {
						// On a failure status with nothing shown, the empty view appears and a tap
						// reloads page 1. With rows already shown, it is treated as the end of the
						// results.
						if (mAdapter == null || mAdapter.isEmpty()) {
							Logout.log(getLogTag(), R.string.game_no);
							mFrameView.setEmptyInfo(R.string.game_no);
							mFrameView.setEmptyShown(true);
							mFrameView.setEmptyListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									loadPage(1);
								}
							});
						} else {
							mListView.setFooterShowNoMore();
						}
					}
					mListView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Sets the keyword without loading; the first page loads once loadData sees the fragment
	 * visible.
	 */
	public static Fragment_Search_Game newInstance(String keyword) {
		Fragment_Search_Game fsg = new Fragment_Search_Game();
		fsg.mKeyword = keyword;
		return fsg;
	}

	@Override
	public void onNavigate(int code, Bundle bundle) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets the bound view fields back to null through the binder's unbind.
		ButterKnife.unbind(this);
		EventBus.unregister(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Reloading page 1 replaces the whole list and drops any appended pages.
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Fewer than 10 rows means the first page was not full, so there is nothing more to load.
		// A load already in progress also blocks a new one. Without a load the footer's load ends
		// here, so the list can ask again.
		if (mAdapter != null && !mAdapter.isEmpty() && mAdapter.getCount() >= 10 && !mListView.isRefreshing()) {
			loadPage(mCurrentPage + 1);
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last position is the list footer
		if (position != (mAdapter.getCount() + 1)) {
			UtilsInputMethod.hideSoftInput(getActivity());
			// The adapter index is the position minus one: with 10 rows, positions 1 to 10 map to
			// items 0 to 9.
			GameNewList gameNewList = mAdapter.getItemAt(position - 1);
			// This fragment must be nested in Fragment_Search; under any other parent the cast
			// fails.
			Fragment_Search parentFragment = (Fragment_Search) getParentFragment();
			parentFragment.addHistory(gameNewList.getName());
			parentFragment.getSearchInput().setText(gameNewList.getName());
			Bundle bundle = new Bundle();
			bundle.putString("game_id", gameNewList.getId());
			Logout.log(getLogTag(), gameNewList.getId());
			// The detail screen receives the game id and the row converted to its data bean.
			bundle.putSerializable("infoBean", toDataBean(gameNewList));
			UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
		}
	}

	@Override
	public void onStateChanged(DownloadInfo info) {
		// Refreshes this download's row in the shared adapter.
		refreshItemProgress(mAdapter, info);
	}

	@Override
	public void onFinished(DownloadInfo info) {
		refreshItemProgress(mAdapter, info);
	}

	@Override
	public void onError(DownloadInfo info, String errorMsg, Exception e) {
		// A null message still updates the row, just without a toast.
		if (errorMsg != null) {
			UtilsToast.show(errorMsg);
		}
		refreshItemProgress(mAdapter, info);
	}

	@Override
	public void onAdded(DownloadInfo info) {
	}

	@Override
	public void onInstalled(DownloadInfo info) {
		refreshItemProgress(mAdapter, info);
	}

	@Override
	public void onRemoved(DownloadInfo info) {
		// A removal goes through clearDownloadInfo instead of a progress refresh.
		clearDownloadInfo(mAdapter, info);
	}

}
