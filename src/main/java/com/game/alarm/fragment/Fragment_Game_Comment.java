/*
 * Shows one topic's comments from the Cyan SDK in a paged pull-to-refresh list and lets the user
 * "ding" (support) a comment. The lazy-load hook starts the first page, and loadComments builds
 * the row adapter on first use, seeding the set of supported ids from the database for the current
 * user. It then requests ten comments for currentPage. Replies go through handleComments, which
 * replaces or appends rows, advances currentPage and switches the footer or frame between content,
 * empty and retry states. A tap on a row's count goes through supportComment, whose success adds
 * the id to the shared set and the database so later binds draw that comment as supported.
 */
package com.game.alarm.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

import java.util.HashSet;
import java.util.List;

public class Fragment_Game_Comment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {


	@Bind(R.id.fv_frame)
	LoadingFrameView mFrameView;
	@Bind(R.id.prlv_listview)
	PullToRefreshListView2 mListView;
	@Bind(R.id.actionbar)
	ActionBar actionbar;

	/**
	 * Kept across onCreateView calls, so a recreated view reuses the inflated layout and the list
	 * adapter instead of inflating again.
	 */
	private View rootView;
	// 当前第几页
	private int currentPage = 1;
	// 总共几页
	private int pageCount;
	/**
	 * Null until the first loadComments. onCreateView and loadData both treat a non-null adapter
	 * as meaning the first load has already started.
	 */
	private CommonAdapter<Comment> adapter;
	/**
	 * Icon for a comment the user has not dinged yet.
	 */
	private Drawable supportDrawable;
	/**
	 * Icon for a comment found in supportedCommentIds or dinged just now.
	 */
	private Drawable supportedDrawable;
	/**
	 * Set from each comments response and used as the topic of ding requests, which are only sent
	 * from rows of a loaded page.
	 */
	public long topicId;
	/**
	 * Created in onCreateView; holds one record per successful ding, keyed by user id.
	 */
	private SupportRecordDao recordDao;

	/**
	 * Ids of comments this user has dinged. It is filled from the database on the first load and
	 * added to after each successful ding, and both row binding and the click handler check it.
	 */
	HashSet<Long> supportedCommentIds =new HashSet<Long>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflates only once; later calls reuse the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_category_game,
					container, false);
		}
		// A cached view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup vp = (ViewGroup) rootView.getParent();
		if (vp != null) {
			vp.removeView(rootView);
			
		}
		// Binds on every call because onDestroyView unbinds the fields.
		ButterKnife.bind(this, rootView);
		supportedDrawable = getResources().getDrawable(
				R.drawable.gameinfo_cm12);
		supportDrawable = getResources().getDrawable(R.drawable.gameinfo_cm1);

		initActionBar();

		// Pull down reloads page one; pull up fetches the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// Only a first load shows progress; a kept view with its adapter shows what it had.
		if (adapter == null) {
			mFrameView.setProgressShown(true);
		}
		mListView.setFooterShown(true);
		mListView.setOnItemClickListener(this);
		recordDao = new SupportRecordDao(getActivity());
		return rootView;
	}

	private void initActionBar() {
		actionbar.setTitleViewVisibility(true);
		actionbar.addLeftTextView(R.string.game_more_comment,
				R.drawable.ico_back);
		// The fragment's own onClick handles the back view's tap.
		actionbar.setLeftViewListener(this);
	}

	@Override
	@Instrumented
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
	public void onNavigate(int code, Bundle bundle) {

	}

	/**
	 * Only the topic id is passed, under the "topicId" key that loadComments reads back from the
	 * arguments.
	 */
	public static Fragment_Game_Comment newInstance(long topicId) {
		Bundle bundle=new Bundle();
		bundle.putLong("topicId", topicId);
		Fragment_Game_Comment fragment = new Fragment_Game_Comment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Runs as visibility changes. Only a visible call with no adapter yet loads anything, so later
	 * showings keep the list as it is.
	 */
	@Override
	protected void loadData(boolean visible) {
		// 懒加载第一次需要
		if (visible && adapter == null) {
			currentPage = 1;
			loadComments();
		}

	}

	public void loadComments() {
		cancelRequest();
		// The adapter and the supported ids are set up once per fragment instance; later calls
		// only request a page.
		if(adapter==null){
			List<SupportRecord> list=recordDao.queryByUserId(getUserId());
			Logout.log(getLogTag(), "查数据库历史");
			if(list!=null&&list.size()>0){
				for (SupportRecord supportRecord : list) {
					supportedCommentIds.add(supportRecord.comment_id);
				}
				Logout.log(getLogTag(), supportedCommentIds.toString());
			}
			Logout.log(getLogTag(), "1");
			adapter= new CommonAdapter<Comment>(getActivity(),
					R.layout.adapter_more_comment) {
				@Override
				public void convert(ViewHolder holder, final Comment comment) {
					ImageView iv_icon = holder.getView(R.id.iv_icon);
					TextView tv_name = holder.getView(R.id.tv_name);
					TextView tv_content = holder.getView(R.id.tv_content);
					TextView tv_time = holder.getView(R.id.tv_time);
					TextView tv_ding = holder.getView(R.id.tv_ding);
					TextView tv_reply = holder.getView(R.id.tv_reply);

					ImageLoaderHelper.getInstance().displayImage(iv_icon,
							comment.passport.img_url);
					String nickName = comment.passport.nickname;
					// Masks the last four characters: "player123" (9 chars) becomes "playe****".
					// Names of four characters or fewer are shown whole.
					if (!TextUtils.isEmpty(nickName) && nickName.length() > 4) {
						nickName = nickName.substring(0, nickName.length() - 4)
								+ "****";
					}
					tv_name.setText(nickName);
					tv_content.setText(comment.content);
					tv_content.setSingleLine(false);
					// Lets long comment text scroll inside its row.
					tv_content.setMovementMethod(new ScrollingMovementMethod());
					tv_time.setText(UtilsDate.formatDate(comment.create_time));
					Logout.log(getLogTag(), "nickname："+comment.passport.nickname);
					Logout.log(getLogTag(), "support_count："+comment.support_count);
					tv_ding.setText(String.valueOf(comment.support_count));
					// Rows are recycled, so both branches must set the drawable and the listener.
					// Otherwise a recycled row keeps the previous comment's state.
					// The tag tells a late "ding" answer which comment the row shows now.
					tv_ding.setTag(comment.comment_id);
					if(supportedCommentIds.contains(comment.comment_id)){
						tv_ding.setCompoundDrawablesWithIntrinsicBounds(supportedDrawable, null, null, null);
						tv_ding.setOnClickListener(null);
					}else{
						tv_ding.setCompoundDrawablesWithIntrinsicBounds(supportDrawable, null, null, null);
						// 顶的时候更新数据库，不再初始化为已顶
						tv_ding.setOnClickListener(new View.OnClickListener() {

							@Override
							@Instrumented
							public void onClick(View v) {
								VdsAgent.onClick(this, v);
								Logout.log(getLogTag(), "被顶的评论Id："+(Long)v.getTag());
								Logout.log(getLogTag(), "点击的时候:"+supportedCommentIds.toString());
								// Checked again at tap time. A successful ding only redraws the
								// row and leaves this listener in place, so a second tap lands in
								// the else branch and shows the already-supported toast.
								if (!supportedCommentIds.contains((Long)v.getTag()) ) {
									Logout.log(getLogTag(), "去评论");
									if(v.isClickable()){//防止快速点击
										supportComment((TextView)v);
									}
								}else{
									Logout.log(getLogTag(), "已经评论guo");
									UtilsToast.show(R.string.game_support);
								}
							}
						});
					}
				}
			};
			mListView.setAdapter(adapter);
		}
		// Requests page currentPage, ten comments per page, for the topic id from the arguments;
		// the answer comes back in the listener below.
		CyanSdk
				.getInstance(getActivity())
				.getTopicComments(
						getArguments().getLong("topicId"),
						10,
						currentPage,
						"",
						"",
						0,
						0,
						new CyanRequestListener() {

							@Override
							public void onRequestSucceeded(
									final Object requestResult) {
								handleComments((TopicCommentsResp) requestResult);
							}

							@Override
							public void onRequestFailed(CyanException cyanException) {
								Logout.log(getLogTag(), "请求出错="
										+ cyanException.getMessage()
										+ "%"
										+ cyanException.error_msg);
								// The answer can arrive after the fragment is gone, and then no
								// views are touched.
								if(isFragmentInvalid()){
									return;
								}
								// When rows are already shown, the failure is reported in the list
								// footer and the loaded content stays visible.
								if (adapter != null && !adapter.isEmpty()) {
									if (adapter.getCount() > 0) {
										// 评论重试
										mListView.setFooterErrotShown();
									} else {
										// 如果之前请求过，但是现在失败了，那么就显示重试按钮
										mFrameView.setContainerShown(true);
										mListView
												.setFooterTryListener(new Runnable() {
													@Override
													public void run() {
														currentPage = 1; // 重置页数
														loadComments();
													}
												});
									}
								} else {
									// The frame view is null after unbind, so there is nothing to
									// show a retry action on.
									if (mFrameView == null) {
										return;
									}
									// 点击重试
									mFrameView
											.setRepeatRunnable(new Runnable() {
												@Override
												public void run() {
													mFrameView
															.setProgressShown(true);
													currentPage = 1; // 重置页数
													loadComments();
												}
											});
								}
								// Ends the list's refreshing state once the failure has been
								// shown.
								mListView.onRefreshComplete();
							}

							public void handleComments(TopicCommentsResp response) {
								if(isFragmentInvalid()){
									return;
								}
								// Saved for supportComment, which sends dings against this topic.
								topicId = response.topic_id;
								Logout.log(getLogTag(),
										"当前ye" + currentPage);
								if (response
										.comments.size() > 0) {
									// Page one replaces all rows, so a pull-down refresh drops
									// pages loaded earlier, and pageCount is recomputed only here:
									// cmt_sum 25 gives ceil(2.5) = 3 pages. Later pages are
									// appended.
									if (currentPage == 1) {
										// 由总条数算出页数
										pageCount = (int) Math.ceil(response
												.cmt_sum / 10.0);
										Logout.log(getLogTag(), "页数:"
												+ pageCount);
										adapter.setData(response
												.comments);
									} else {
										adapter.addAll(response
												.comments);
									}
									mFrameView
											.delayShowContainer(true);
									// 判断是不是最后一页
									// 否
									if (pageCount > currentPage) {
										// More pages remain. With 3 pages, for example, after page
										// 2 the footer stays ready for a pull-up.
										mListView.setFooterShown(true);
									}
									// 是
									else {
										Logout.log(getLogTag(), "没了");
										// currentPage has reached pageCount, so the footer reports
										// there is nothing more to load.
										mListView
												.setFooterShowNoMore();

									}
									// 页面递进
									currentPage++;
								} else {
									// 如果数据本身为空
									if (adapter == null
											|| adapter.isEmpty()) {
										// The first answer was empty, so the empty view is shown,
										// and tapping it retries from page one.
										mFrameView
												.setEmptyShown(true);
										// 点击显示默认布局的时候尝试重新加载数据
										mFrameView
												.setEmptyListener(new View.OnClickListener() {
													@Override
													@Instrumented
													public void onClick(View v) {
														VdsAgent.onClick(this, v);
														currentPage = 1; // 重置页数
														loadComments();
													}
												});
									} else {
										// 表示现在没有更多
										mListView
												.setFooterShowNoMore();
									}
								}
								// Ends the refreshing state after any non-empty or empty answer.
								mListView.onRefreshComplete();
							}
						});
	}

	// 对评论进行顶的操作
	private void supportComment(final TextView tv) {
		// The flag is restored on success, on failure and when the request cannot start. The id
		// is taken now: the row may be recycled for another comment before the answer.
		tv.setClickable(false);
		final Long commentId = (Long) tv.getTag();
		try {
			if(getActivity()!=null){
				// Sends the ding for the captured comment in the topic last stored by
				// handleComments.
				CyanSdk.getInstance(getActivity())
				.commentAction(topicId,commentId,
                               CyanSdk.CommentActionType.DING,
                               new CyanRequestListener() {

                                   @Override
                                   public void onRequestSucceeded(final Object requestResult) {
                                       handleSupportResult((CommentActionResp)requestResult);
                                   }

                                   @Override
                                   public void onRequestFailed(
                                           CyanException cyanException) {
                                	   // Re-enables the count so the user can try again; nothing
                                	   // is recorded.
                                	   tv.setClickable(true);
                                	   UtilsToast.show(cyanException.error_msg);
                                       cyanException.printStackTrace();
                                   }

                                   public void handleSupportResult(CommentActionResp response) {
                                	   tv.setClickable(true);
                                	   // Only a row that still shows this comment is redrawn.
                                	   if (commentId.equals(tv.getTag())) {
                                	       tv.setCompoundDrawablesWithIntrinsicBounds(supportedDrawable, null, null, null);
                                	       tv.setText(String
                                                   .valueOf(response.count));
                                	   }
                                	   Logout.log(getLogTag(), "评论成功的Id："+commentId);
                                	   // Once the id is in the set, later binds of this comment
                                	   // show the supported icon with no listener, even if this
                                	   // row now shows another comment.
                                	   supportedCommentIds.add(commentId);
                                	   Logout.log(getLogTag(), "评论完成"+supportedCommentIds.toString());
                                	   // Persisted so the supported state outlives this fragment:
                                	   // the next first load reads these records back for the same
                                	   // user id.
                                	   SupportRecord record=new SupportRecord(getUserId(),commentId,1);
                                	   recordDao.insert(record);
                                   }
                               });
			}
		} catch (CyanException e) {
			tv.setClickable(true);
			e.printStackTrace();
		}
	}

	private String getUserId() {
		// The key under which ding records are stored and read back.
		return App.getUserInfo().getUid();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the bound views are cleared; rootView and the adapter stay in their fields and are
		// reattached in the next onCreateView.
		ButterKnife.unbind(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Goes back to page one; handleComments then replaces the rows and recomputes pageCount.
		currentPage = 1; // 重置页数
		loadComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 如果不足10条就不会pulluptorefresh了
		if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10) {
			if (!mListView.isRefreshing()) {
				loadComments();
			}
		} else {
			// No page is asked for, so the footer's load ends here.
			mListView.onRefreshComplete();
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only forwards the tap to VdsAgent; tapping a row does nothing else.
		VdsAgent.onItemClick(this, parent, view, position, id);
	}

}
