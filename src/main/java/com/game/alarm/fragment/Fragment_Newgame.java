/*
 * Lists new games page by page in a pull-to-refresh list, with per-row download, follow and detail
 * actions. loadData calls loadPage(1) the first time the fragment is visible. loadPage creates the
 * adapter once and posts a request for 20 games; its callback replaces or appends rows, records
 * page and totalPages, and sets the footer. Pull-down reloads page 1 and pull-up loads page + 1;
 * when the first load fails, a cached copy is shown instead. Download callbacks from the base
 * class refresh or clear rows through the shared adapter.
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

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.cache.ACache;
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
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 新品游戏
 */
public class Fragment_Newgame extends BaseFragmentDownload implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Kept across view recreation so the same inflated tree is reused; onCreateView detaches it
	 * from any previous parent first.
	 */
	private View rootView;
	@Bind(R.id.fv_frame)
	LoadingFrameView mFrameView;
	@Bind(R.id.prlv_listview)
	PullToRefreshListView2 mListView;
	
	/**
	 * Created lazily by the first loadPage call; while it is null, loadData starts the first load,
	 * and onItemClick and the download callbacks use it once it exists.
	 */
	private CommonDownloadAdapter<GameNewList> adapter;
	/**
	 * Last page number reported by the server; pull-up and footer retries request page + 1.
	 */
	private int page;
	/**
	 * Total pages reported by the server; while it exceeds page, the footer stays in load-more
	 * state.
	 */
	private int totalPages;
	
	public Fragment_Newgame() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_newgame, container, false);
		}
		// A view can have only one parent, so the reused root is removed from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Binding and registering here pair with unbind and unregister in onDestroyView, so each
		// view creation binds the same root afresh.
		ButterKnife.bind(this, rootView);
		EventBus.register(this);
		
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setFooterShown(true);
		mListView.setOnItemClickListener(this);
		
		mFrameView.setProgressShown(true);
		
		return rootView;
	}

	@Override
	public void onClick(View view) {
	}
	
	@Override
	protected void loadData(boolean visible){
		
		// Only the first visible call loads; once the adapter exists, later visibility changes
		// leave the list as it is.
		if (visible && adapter == null) {
			loadPage(1);
		}
	}

	public static Fragment_Newgame newInstance() {
		return new Fragment_Newgame();
	}
	
	public void loadPage(final int pageIndex){
		// Requests pages of 20 items; each map key serves both as the request target and as the
		// cache key for the first page.
		Map<String, TreeMap<String,String>> map = UtilsUrl.getNewGameList(pageIndex, 20);
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			final String key = it.next();
			// Cancelling before posting keeps a single pending list request in the request field,
			// so a refresh replaces an unfinished page load.
			cancelRequest();
			if(adapter == null){
				adapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_gamenew_item){
					@Override
					public void convert(ViewHolderDownload holder, final GameNewList game) {
						ImageView ivicon = holder.getView(R.id.gamenew_item_iv);
						TextView name = holder.getView(R.id.item_name);
						final ProgressBar bar = holder.getView(R.id.gamenew_item_bar);
						final TextView tv = holder.getView(R.id.gamenew_item_tv);
						TextView gift = holder.getView(R.id.item_gift);
						TextView acty = holder.getView(R.id.item_acty);
						TextView area = holder.getView(R.id.item_area);
						
						ImageLoaderHelper.getInstance().displayImage(ivicon,game.getCover());
						
						ImageView imgview = holder.getView(R.id.gamenew_first_coupon_img);

						// 是否有首发礼包
						if (!TextUtils.isEmpty(game.getFirstpay())
								&& "1".equals(game.getFirstpay())) {
							imgview.setVisibility(View.VISIBLE);

						} else {
							imgview.setVisibility(View.GONE);
						}
						
						// 每显示一个标签，名称可显示长度减少2
						int count = 12;
						// Each flag is compared with "0" by calling equals on the value, so these
						// fields must be non-null; any other value shows the tag.
						if(game.getGame_gift().equals("0")){
							gift.setVisibility(View.GONE);
						}else{
							count = count-2;
							gift.setVisibility(View.VISIBLE);
						}
						if (game.getGame_activity().equals("0")) {
							acty.setVisibility(View.GONE);
						} else {
							count = count-2;
							acty.setVisibility(View.VISIBLE);
						}
						if(game.getGame_server().equals("0")){
							area.setVisibility(View.GONE);
						}else{
							count = count-2;
							area.setVisibility(View.VISIBLE);
						}
						
						// With the gift and server tags shown and the activity tag hidden, count
						// is 12 - 2 - 2 = 8, so at most 8 characters of the name are kept.
						name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
						name.setText(game.getName());
						holder.setText(R.id.gamenew_item_time, 
								UtilsDate.formatDate(App.getAppResources().getString(R.string.onlinetime), game.getPublish_time()));
						holder.setText(R.id.gamenew_item_type, game.getCategory_name());
						// filesize must be a decimal string, since Long.valueOf throws on anything
						// else.
						holder.setText(R.id.gamenew_item_size, UtilsBtye.formatSize(Long.valueOf(game.getFilesize())));
						holder.setText(R.id.gamenew_item_info, game.getDescription());
						holder.setText(R.id.gamenew_item_tvinfo, App.getAppString(R.string.gamenewlist_tv1, String.valueOf(game.getDown_count())));
						// Default full bar for every row; the branches below override it, since
						// recycled rows must not keep a previous game's state.
						bar.setMax(1);
						bar.setProgress(1);
						
						// Reset to visible first because the non-downloadable branch hides this
						// view and the row may be reused for another game.
						holder.getView(R.id.gamenew_item_size).setVisibility(View.VISIBLE);
						// 是否是预约游戏
						if (isExpect(game)) {
							holder.setText(R.id.gamenew_item_size, getString(R.string.expect_game));
							holder.setText(R.id.gamenew_item_tvinfo, App.getAppString(R.string.gamenewlist_tv2, String.valueOf(game.getFollow_count())));
							boolean isCancle = !game.getFollow().equals("0");
							tv.setText(isCancle ? R.string.game_cancel_concern : R.string.game_concern);
							bar.setMax(1);
							// A followed game shows the cancel text on an empty bar and an
							// unfollowed one a full bar; either way the button opens down_url in a
							// web fragment.
							bar.setProgress(isCancle ? 0 : 1);
							tv.setBackgroundDrawable(null);
							tv.setTextColor(App.getAppColor(R.color.c_ffffff));
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UtilsFragment.getInstance().addFragment(getActivity(),
											FragmentWeb.newInstance(game.getDown_url(), ""), true);
								}
							});
						} else {
							if (canDownload(game)) {
								//不是预约游戏
								//根据游戏状态，刷新下载按钮上面的状态
								ViewHolderDownloadItem.getInstance().refreshButtonForBean(game, bar, tv);
								tv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ViewHolderDownloadItem.getInstance().onBeanButtonClick(getActivity(), game, bar, tv);
									}
								});
							} else {
								bar.setProgress(0);
								tv.setText(R.string.xiazai);
								// Clearing the listener stops a recycled row from keeping the
								// previous game's download click.
								tv.setOnClickListener(null);
								holder.getView(R.id.gamenew_item_size).setVisibility(View.GONE);
							}
						}
					}
				};
				
				mListView.setAdapter(adapter);
				Logout.log(getLogTag(), "执行刷新进入adapter界面");
			}
			// The callback captures pageIndex and key, so handleResponse knows whether to replace
			// or append and which cache entry to use.
			request = HttpManager.postGson(key,map.get(key), GameNewListBean.class, new SimpleRequestCallback(){
				@Override
				public void onResponse(Object response) {
					handleResponse((GameNewListBean)response);
				}
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Logout.log(getLogTag(), "执行刷新失败");
					if (isFragmentInvalid()){
						return;
					}
					
					mListView.onRefreshComplete();

					// With no rows yet, the cached JSON for this key is shown instead; without a
					// cache, the frame gets a retry action that restarts from page 1.
					if (adapter == null || adapter.isEmpty()) {
						GameNewListBean bean = UtilsJson.fromJson(
								ACache.get(getActivity()).getAsString(key), GameNewListBean.class);
						if (bean != null) {

							Logout.log(getLogTag(), "读取缓存：" + bean.getData().getData());
							
							adapter.setData(updateDownloadStates(bean.getData().getData()));
							mFrameView.delayShowContainer(true);
							
						} else {
							mFrameView
									.setRepeatRunnable(new Runnable() {
										@Override
										public void run() {
											mFrameView
													.setProgressShown(true);
											loadPage(1);
										}
									});
						}

					} else {
						// When rows exist, the list stays visible and the footer shows an error
						// whose retry asks for page + 1 again.
						if (adapter.getCount() > 0) {
							mListView.setFooterErrotShown();
							mFrameView.setContainerShown(true);
							
							mListView.setFooterTryListener(new Runnable() {

								@Override
								public void run() {
									loadPage(page + 1);
								}
							});
						}
					}
					mListView.onRefreshComplete();
				}
				
				public void handleResponse(GameNewListBean bean){
					super.onResponse(bean);
					Logout.log("onResponse:"+bean.toString());
					Logout.log(getLogTag(), "执行刷新成功");
					if (isFragmentInvalid())
						return;

					if (bean.getStatus() == 1) {

						// Page 1 replaces the rows and writes the cache only when none exists for
						// the key, so an existing cache entry is kept unchanged.
						if (pageIndex == 1) {
							String beanString = ACache.get(getActivity())
									.getAsString(key);
							if (beanString == null) {
								Logout.log(getLogTag(), "保存缓存");
								ACache.get(getActivity()).put(key,
										UtilsJson.toJson(bean),
										259200);

							} else {
								Logout.log(getLogTag(), "历史缓存" + ACache.get(getActivity()).getAsString(key));
							}
							adapter.setData(updateDownloadStates(bean.getData().getData()));
						} else {
							adapter.addAll(updateDownloadStates(bean.getData().getData()));
						}

						page = bean.getData().getPage();
						totalPages = bean.getData().getTotal_pages();

						mFrameView.delayShowContainer(true);

						// For example, page 2 of 5 keeps the load-more footer, while page 5 of 5
						// shows the no-more footer.
						if (totalPages > page) {
							mListView.setFooterShown(true);
						} else {
							mListView.setFooterShowNoMore();
						}
					} else {
						// A non-success status ends paging when rows already exist; on an empty
						// list it shows the empty view, and tapping it reloads page 1.
						if (adapter != null && !adapter.isEmpty()) {
							mListView.setFooterShowNoMore();

						} else {
							mFrameView.setEmptyShown(true);
							mFrameView.setEmptyListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadPage(1);
								}
							});
						}
					}
					mListView.onRefreshComplete();
				}
			});
		}
	}
	
	@Override
	public void onNavigate(int code, Bundle arguments) {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		EventBus.unregister(this);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		Logout.log(getLogTag(), "执行刷新");
		loadPage(1);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The next page loads only when at least 10 rows are shown and no refresh is running.
		// Otherwise the footer's load ends here, so the list can ask again.
		if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10 && !mListView.isRefreshing())
			loadPage(page + 1);
		else
			mListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// List positions are one ahead of adapter indices: with 20 items, position 21 is the row
		// after the last item and is ignored, and position 1 maps to item 0.
		if (position == adapter.getCount()+1) {
			return;
		}
		
		GameNewList game = adapter.getItemAt(position-1);
		Bundle bundle = new Bundle();
		bundle.putString("game_id", game.getId());
		Logout.log(getLogTag(), game.getId());

		// The detail fragment receives the id and a serialized bean built by toDataBean from this
		// row.
		bundle.putSerializable("infoBean", toDataBean(game));

		UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(),
				true, bundle);
	}
	
	@Override
	public void onStateChanged(DownloadInfo info) {
		Logout.log(getLogTag(), "newgame下载信息:"+info);
		// Passes info with the shared adapter to refreshItemProgress so the list shows the new
		// download state.
		refreshItemProgress(adapter, info);
	}

	@Override
	public void onFinished(DownloadInfo info) {
		refreshItemProgress(adapter, info);
	}

	@Override
	public void onAdded(DownloadInfo info) {
	}

	@Override
	public void onError(DownloadInfo info, String error, Exception e) {
		if(error!=null){
			UtilsToast.show(error);
		}
		refreshItemProgress(adapter, info);
	}

	@Override
	public void onInstalled(DownloadInfo info) {
		refreshItemProgress(adapter, info);
	}

	@Override
	public void onRemoved(DownloadInfo info) {
		// Removal clears the stored download info through the adapter instead of updating
		// progress.
		clearDownloadInfo(adapter, info);
	}

	

}
