/*
 * Shows a themed collection of games: a list whose header describes the collection and whose rows
 * each let the user follow, download or open a game. newInstance stores the collection id and
 * title as arguments. When the fragment first becomes visible, loadData fetches the collection
 * over HTTP, builds the row adapter once, and fills the header and rows from the response.
 * Download callbacks from BaseFragmentDownload pass the shared adapter to base helpers. Pulling
 * down reloads, and the error and empty states offer retry actions that call loadData again with
 * the same id.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameSpecialBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_Game_Special extends BaseFragmentDownload
	implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {


	@Bind(R.id.fv_frame)
	LoadingFrameView mFrameView;
	@Bind(R.id.prlv_listview)
	PullToRefreshListView2 mListView;
	@Bind(R.id.actionbar)
	ActionBar actionbar;

	/**
	 * Created on the first load and reused afterwards; while it is null, loadData(boolean) treats
	 * the fragment as not yet loaded.
	 */
	private CommonDownloadAdapter<GameNewList> mAdapter;
	/**
	 * Inflated once and kept when the view is recreated, so the same tree, including any header
	 * added to the list, is returned again.
	 */
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_special, container, false);
		}
		// A cached view may still be attached to its previous container, and Android throws if a
		// view that has a parent is added again, so it is detached first.
		ViewGroup mViewGroup = (ViewGroup) mRootView.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(mRootView);
		}
		// Binding and event registration are repeated on each view creation because onDestroyView
		// undoes both.
		ButterKnife.bind(this, mRootView);
		EventBus.register(this);
		initActionBar();
		// Only pull-from-start is enabled and the footer is hidden; onPullUpToRefresh does
		// nothing.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		mListView.setFooterShown(false);
		mListView.setOnItemClickListener(this);
		mFrameView.setProgressShown(true);
		return mRootView;
	}

	private void initActionBar() {
		actionbar.setTitleViewVisibility(true);
		// Reads the "title" argument that newInstance stores; the left view's clicks come back to
		// onClick, which pops this fragment.
		actionbar.addLeftTextView(getArguments().getString("title"), R.drawable.ico_back);
		actionbar.setLeftViewListener(this);
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				UtilsFragment.getInstance().popFragment(getActivity());
				break;
			default:
				break;
		}
	}

	@Override
	public void onNavigate(int code, Bundle args) {

	}

	/**
	 * Stores the collection id under "id" and its display title under "title", the two keys the
	 * rest of the fragment reads.
	 */
	public static Fragment_Game_Special newInstance(String special_id,String title) {
		Fragment_Game_Special fragment = new Fragment_Game_Special();
		Bundle bundle = new Bundle();
		bundle.putString("id", special_id);
		bundle.putString("title",title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void loadData(final boolean visible) {
		// Fetches only the first time the fragment becomes visible; once mAdapter exists, later
		// visibility changes keep the loaded list.
		if (visible && mAdapter == null) {
			loadData(getArguments().getString("id"));
		}
	}


	@Override
	public void onStateChanged(DownloadInfo info) {
		refreshItemProgress(mAdapter, info);
	}

	@Override
	public void onFinished(DownloadInfo info) {
		refreshItemProgress(mAdapter, info);
	}

	@Override
	public void onError(DownloadInfo info, String errorMsg, Exception exception) {
		// A null message shows no toast, but the row is still refreshed.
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
		clearDownloadInfo(mAdapter, info);
	}

	public void loadData(final String id) {
		// Each key of the map is a request url paired with its sorted post parameters, and one
		// request is sent per key.
		Map<String, TreeMap<String, String>> urlmap = UtilsUrl.gameAlbumRequest(id);
		for (final String url : urlmap.keySet()) {
			// Any request still pending from an earlier load or retry is cancelled before the new
			// one replaces it in request.
			cancelRequest();
			Logout.log(getLogTag(), "1");
			if (mAdapter == null) {
				// The adapter and its row binding are built only on the first pass; later reloads
				// keep this instance and only replace its data.
				mAdapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_gamenew_item) {
					@Override
					public void convert(ViewHolderDownload holder, final GameNewList item) {
						final ImageView imageView = holder.getView(R.id.gamenew_item_iv);
						TextView name = holder.getView(R.id.item_name);
						TextView time = holder.getView(R.id.gamenew_item_time);
						TextView type = holder.getView(R.id.gamenew_item_type);
						TextView size = holder.getView(R.id.gamenew_item_size);
						TextView content = holder.getView(R.id.gamenew_item_info);
						final ProgressBar progress = holder.getView(R.id.gamenew_item_bar);
						final TextView process_tv = holder.getView(R.id.gamenew_item_tv);
						TextView right_Info = holder.getView(R.id.gamenew_item_tvinfo);
						ImageLoaderHelper.getInstance().displayImage(imageView, item.getCover());
						TextView gift = holder.getView(R.id.item_gift);
						TextView acty = holder.getView(R.id.item_acty);
						TextView area = holder.getView(R.id.item_area);
						// The name gets 12 characters, minus 2 for each badge that is not "0", so
						// a game with a gift and a server but no activity allows 8.
						int max = 12;
						if (item.getGame_gift().equals("0")) {
							gift.setVisibility(View.GONE);
						} else {
							max = max - 2;
							gift.setVisibility(View.VISIBLE);
						}
						if (item.getGame_activity().equals("0")) {
							acty.setVisibility(View.GONE);
						} else {
							max = max - 2;
							acty.setVisibility(View.VISIBLE);
						}
						if (item.getGame_server().equals("0")) {
							area.setVisibility(View.GONE);
						} else {
							max = max - 2;
							area.setVisibility(View.VISIBLE);
						}
						name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
						name.setText(item.getName());
						time.setText(UtilsDate.formatDate(App.getAppResources().getString(R.string.onlinetime), item.getPublish_time()));
						type.setText(item.getCategory_name());
						size.setText(UtilsBtye.formatSize(Long.valueOf(item.getFilesize())));
						content.setText(item.getDescription());
						// Default row: a full bar and the download count; the branches below
						// override this for upcoming, downloadable and other games.
						progress.setMax(1);
						progress.setProgress(1);
						right_Info.setText(App.getAppString(R.string.gamenewlist_tv1, String.valueOf(item.getDown_count())));
						size.setVisibility(View.VISIBLE);
						// Upcoming games show the follow count, and a followed game (follow not
						// "0") gets an empty bar and the cancel-follow label. Tapping opens a web
						// page for the game instead of changing the follow here.
						if (isExpect(item)) {
							size.setText(R.string.expect_game);
							right_Info.setText(App.getAppString(R.string.gamenewlist_tv2, String.valueOf(item.getFollow_count())));
							final boolean isFollow = !item.getFollow().equals("0");
							process_tv.setText(isFollow ? R.string.game_cancel_concern : R.string.game_concern);
							progress.setMax(1);
							progress.setProgress(isFollow ? 0 : 1);
							process_tv.setBackgroundDrawable(null);
							process_tv.setTextColor(App.getAppColor(R.color.c_ffffff));
							process_tv.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(item.getDown_url(), "", item.getId(), item.getName(), imageView), true);
								}
							});
						} else if (canDownload(item)) {
							// The button state and clicks are handled by ViewHolderDownloadItem,
							// which gets this row's progress bar and label.
							ViewHolderDownloadItem.getInstance().refreshButtonForBean(item, progress, process_tv);
							process_tv.setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									ViewHolderDownloadItem.getInstance().onBeanButtonClick(getActivity(), item, progress, process_tv);
								}
							});
						} else {
							// Any other game shows an empty bar and the xiazai label with no click
							// handler, and its size is hidden.
							progress.setProgress(0);
							process_tv.setText(R.string.xiazai);
							process_tv.setOnClickListener(null);
							size.setVisibility(View.GONE);
						}
					}
				};
			}
			mListView.setAdapter(mAdapter);
			request = HttpManager.postGson(url, urlmap.get(url), GameSpecialBean.class, new SimpleRequestCallback() {
				@Override
				public void onResponse(Object response) {
					showSpecial((GameSpecialBean) response);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (!isFragmentInvalid()) {
						// With nothing listed yet, the frame gets a retry action that shows
						// progress again and reloads the same id; with rows already present, the
						// footer reports the error instead.
						if (mAdapter == null || mAdapter.isEmpty()) {
							if (mFrameView == null) {
								return;
							}
							mFrameView.setRepeatRunnable(new Runnable() {
								@Override
								public void run() {
									mFrameView.setProgressShown(true);
									loadData(id);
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
										loadData(id);
									}
								});
							}
						}
						// Ends the pull-to-refresh animation whichever error path ran.
						mListView.onRefreshComplete();
					}
				}

				public void showSpecial(GameSpecialBean response) {
					super.onResponse(response);
					Logout.log("onResponse:" + response.toString());
					if (!isFragmentInvalid()) {
						Logout.log(getLogTag(), "2");
						// Status 1 is success; any other status shows the empty view with
						// tap-to-retry, or the no-more footer if rows are already listed.
						if (response.getStatus() == 1) {
							Logout.log(getLogTag(), "3");
							// The header is added only while the list holds exactly one header
							// view; adding it raises the count to 2, so later reloads do not add a
							// second header.
							if (mListView.getRefreshableView().getHeaderViewsCount() == 1) {
								Logout.log(getLogTag(), "4");
								final View header = View.inflate(getActivity(), R.layout.header_game_special, null);
								ImageView iv_special = (ImageView) header.findViewById(R.id.iv_special);
								TextView tv_title = (TextView) header.findViewById(R.id.tv_title);
								TextView tv_date = (TextView) header.findViewById(R.id.tv_date);
								TextView tv_content = (TextView) header.findViewById(R.id.tv_content);
								GameSpecialBean.DataBean data = response.getData();
								// If data is null no header is added, and the unchanged count lets
								// a later load try again.
								if (data != null) {
									Logout.log(getLogTag(), "5");
									ImageLoaderHelper.getInstance().displayImage(iv_special, data.getImg());
									tv_title.setText(App.getAppString(R.string.game_top, data.getName()));
									tv_date.setText(UtilsDate.formatDate(data.getPublish_time()));
									tv_content.setText(data.getDescription());
									mListView.getRefreshableView().addHeaderView(header);
								}
							}
							// The adapter's data is replaced only when the response has a game
							// list; otherwise the earlier rows stay.
							if (response.getData() != null && response.getData().getGame() != null) {
								mAdapter.setData(updateDownloadStates(response.getData().getGame()));
							}

							mFrameView.delayShowContainer(true);
						} else {
							if (mAdapter == null || mAdapter.isEmpty()) {
								mFrameView.setEmptyShown(true);
								mFrameView.setEmptyListener(new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										loadData(id);
									}
								});
							} else {
								mListView.setFooterShowNoMore();
							}
						}
						// Ends the refresh animation after both success and a non-success status.
						mListView.onRefreshComplete();
					}

				}
			});
		}

	}

	@Override
	public void onDestroyView() {
		// The bound views are nulled and events stop reaching the fragment, but mRootView is kept
		// so the next onCreateView reuses it.
		super.onDestroyView();
		ButterKnife.unbind(this);
		EventBus.unregister(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Repeats the full load with the same id; the adapter is kept and its data replaced.
		loadData(getArguments().getString("id"));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}


	@Instrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// offset for the list's header views
		int index = position - 2;
		if (index != -1) {
			GameNewList bean = mAdapter.getItemAt(index);
			Bundle args = new Bundle();
			args.putString("game_id", bean.getId());
			Logout.log(getLogTag(), bean.getId());
			// The detail fragment gets the game id plus a serializable bean converted from the row
			// item.
			args.putSerializable("infoBean", toDataBean(bean));
			UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, args);
		}
	}
}
