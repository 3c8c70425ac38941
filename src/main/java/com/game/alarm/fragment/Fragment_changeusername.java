/*
 * Serves one screen in three modes taken from the arguments: 0 renames the user, 1 binds a phone
 * number and 2 unbinds it. Tapping the code button posts a code request for the entered phone. A
 * success stores a server token in verificationToken and starts a 60-second countdown driven by
 * handler and countdownTask. Tapping submit validates the input, disables the button and posts the
 * change. A success updates the cached user info, pops this fragment, notifies Fragment_Home and
 * rewrites views in the host activity. Every step branches on mode, which is read once in
 * onCreateView.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ResponseBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定或者解绑手机 
 */
public class Fragment_changeusername extends BaseFragment {

	@Bind(R.id.actionbar) ActionBar actionbar;
	@Bind(R.id.et_user_changeusername) EditText etUserChangeusername;
	@Bind(R.id.ev_code) EditText evCode;
	@Bind(R.id.tv_phonecoed) TextView tvPhonecoed;
	@Bind(R.id.et_newname) EditText etNewname;
	@Bind(R.id.sign_bt) TextView signBt;
	@Bind(R.id.tv_changename) TextView tvChangename;

	private int mode;	// 当前模式 0 修改用户名 1绑定手机  2解绑手机

	/**
	 * Stores the mode under the "index" key that onCreateView reads back.
	 */
	public static Fragment_changeusername newInstance(int mode){
		Fragment_changeusername fragment = new Fragment_changeusername();
		Bundle bundle = new Bundle();
		bundle.putInt("index", mode);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Arguments must come from newInstance; otherwise getArguments returns null and this line
		// throws.
		mode = getArguments().getInt("index");// 获取模式
		View view = inflater.inflate(R.layout.fragment_user_changeusername,container,false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has bound the views. Modes 1 and 2 hide the new-name field and
		// its label, and only mode 0 keeps them.
		hideUnusedViews();
		setupActionBar();
	}

	private void hideUnusedViews() {
		if (mode == 1) {
			etNewname.setVisibility(View.GONE);
			tvChangename.setVisibility(View.GONE);
		} else if (mode == 2){
			etNewname.setVisibility(View.GONE);
			tvChangename.setVisibility(View.GONE);
		}
	}

	private void setupActionBar() {
		if (mode == 2){// 解绑手机
			actionbar.addLeftTextView(R.string.unbindphone, R.drawable.back);
			// Modes 0 and 2 prefill the phone field with the stored mobile; mode 1 leaves it for
			// the user to enter.
			etUserChangeusername.setText(App.getUserInfo().getMobile());
		}else if (mode == 1){ // 绑定手机
			actionbar.addLeftTextView(R.string.bindphone, R.drawable.back);
		}else if (mode == 0){	// 修改用户名
			actionbar.addLeftTextView(R.string.changeusername, R.drawable.back);
			etUserChangeusername.setText(App.getUserInfo().getMobile());
		}
		// Makes this fragment the listener for the action bar's left view; onClick handles its id
		// below.
		actionbar.setLeftViewListener(this);
		actionbar.setTitleViewVisibility(true);
	}
	@Override
	protected void loadData(boolean visible) {

	}

	@Override
	public void onNavigate(int code, Bundle args) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this the bound fields are null, which is why the request callbacks check
		// isFragmentInvalid before touching signBt.
		ButterKnife.unbind(this);
	}

	@OnClick({R.id.actionbar, R.id.et_user_changeusername, R.id.tv_phonecoed,
			  R.id.sign_bt})
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before the switch dispatches it.
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.actionbar_left_view_click:
				// With an empty back stack the fragment is the activity's only content, so the
				// activity is finished instead of popped.
				int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
				if (count == 0) {
					getActivity().finish();
				} else {
					UtilsFragment.getInstance().popFragment(getActivity());
				}
				break;
			case R.id.tv_phonecoed:
				if(TextUtils.isEmpty(etUserChangeusername.getText().toString())) {
					UtilsToast.show(R.string.phone_isnull);
				} else {
					requestVerificationCode();
				}
				break;
			// Checks run in order (phone, code, then for mode 0 the new name) and only the first
			// failure is shown. For example, a five-character name "abc12" stops at the length
			// check. A name is accepted at 6 to 15 characters.
			case R.id.sign_bt:	//提交
				if(TextUtils.isEmpty(etUserChangeusername.getText().toString())) {
					UtilsToast.show(R.string.phone_isnull);
				} else if (TextUtils.isEmpty(evCode.getText().toString())) {
					UtilsToast.show(R.string.checknumber_isnull);
				} else if (mode == 0) {
					String newName = etNewname.getText().toString();
					if (TextUtils.isEmpty(newName)) {
						UtilsToast.show(R.string.usernamenotnull);
					} else if(newName.length() < 6) {
						UtilsToast.show(R.string.usernamesetting);
					} else if (newName.length() > 15) {
						UtilsToast.show(R.string.username_max_len);
					} else if(!UtilsFormat.isValidUsername(newName)) {
						UtilsToast.show(R.string.username_contain_char);
					} else if (TextUtils.isEmpty(verificationToken)) {
						UtilsToast.show(R.string.verification_no);
					} else {
						// The button stays disabled until the response or error callback
						// re-enables it, blocking a second submit while one is in flight.
						signBt.setClickable(false);
						submitChange();
					}
				} else if (TextUtils.isEmpty(verificationToken)) {
					UtilsToast.show(R.string.verification_no);
				} else {
					signBt.setClickable(false);
					submitChange();
				}
				break;
		}
	}

	/**
	 * Builds the request map for the current mode from the user token, phone, server token and
	 * typed code, and posts one request for each URL key in it. Any mode other than 1 or 2 takes
	 * the rename path.
	 */
	private void submitChange() {
		Map<String,TreeMap<String,String>> change = null;
		if (mode == 1){	// 绑定手机
			change = UtilsUrl.bindMobile(App.getUserInfo().getToken(), etUserChangeusername.getText().toString(), verificationToken,evCode.getText().toString());
		} else if (mode == 2){ // 解绑手机
			change = UtilsUrl.unbindMobile(App.getUserInfo().getToken(), etUserChangeusername.getText().toString(), verificationToken,evCode.getText().toString());
		} else {
			change = UtilsUrl.changeUsername(App.getUserInfo().getToken(), etUserChangeusername.getText().toString(), verificationToken,evCode.getText().toString(),etNewname.getText().toString());
		}
		Logout.log(mode);
		for(String url : change.keySet()){
			HttpManager.post(url, change.get(url), new SimpleRequestCallback(true,this) {
				@Override
				public void onResponse(Object response) {
					handleSubmitResponse((String) response);
				}

				public void handleSubmitResponse(String response) {
					// The base callback runs first; this one then returns early if the fragment is
					// gone, before touching any view.
					super.onResponse(response);
					Logout.log(response.toString());
					if (isFragmentInvalid()) return;
					signBt.setClickable(true);
					ResponseBean bean = UtilsJson.fromJson(response.toString(), ResponseBean.class);
					if (bean != null) {
						// Status 1 means success. Each mode saves the changed user info back
						// through App.setUserInfo, pops this fragment and notifies Fragment_Home
						// with its own code.
						if(bean.getStatus() == 1){
							if (mode == 0){
								UtilsToast.show(R.string.changesuccess);
								App.getUserInfo().setUsername(etNewname.getText().toString());
								App.getUserInfo().setUsername_edit("0");
								App.setUserInfo(App.getUserInfo());
								UtilsFragment.getInstance().popFragment(getActivity()); // 返回
								UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 9, null);
								// The activity's own views are updated only while the fragment
								// still has an activity.
								if(getActivity() != null){
									TextView name = (TextView) getActivity().findViewById(R.id.tv_user_numbermanager);
									if(!TextUtils.isEmpty(App.getUserInfo().getUsername())){
										name.setText(App.getUserInfo().getUsername());
									}
									ImageView image = (ImageView) getActivity().findViewById(R.id.iv_user_numbermanager);
									image.setVisibility(View.GONE);
									RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_user_numbermanager2);
									relativeLayout.setClickable(false);
								}
							} else if (mode == 1){
								UtilsToast.show(R.string.bindsuccess);
								App.getUserInfo().setMobile(etUserChangeusername.getText().toString());
								App.setUserInfo(App.getUserInfo());
								Logout.log(App.getUserInfo().toString());
								UtilsFragment.getInstance().popFragment(getActivity()); // 返回
								UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 11, null);// 返回首页 并且改变个人界面
								if(getActivity() != null){
									TextView name = (TextView) getActivity().findViewById(R.id.tv1_user_numbermanager);
									if(!TextUtils.isEmpty(App.getUserInfo().getMobile())){
										String mobile = App.getUserInfo().getMobile();
										// Masks the middle digits: "13812345678" gives "1381" +
										// "****" + "678" = "1381****678". A mobile shorter than 8
										// characters would throw here.
										String  star = mobile.substring(0, 4) + "****" + mobile.substring(8);
										name.setText(star);
										name.setTextColor(App.getAppResources().getColor(R.color.c_999999));
									}else {
										// With no mobile, shows the underlined placeholder text in
										// the accent colour instead.
										name.setText(Html.fromHtml("<u>\u672a\u7ed1\u5b9a</u>"));
										name.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
									}
								}
							} else {
								UtilsToast.show(R.string.unbindsuccess);
								// Clearing the mobile before the check below lets the label fall
								// through to the placeholder branch.
								App.getUserInfo().setMobile(null);
								App.setUserInfo(App.getUserInfo());
								Logout.log(App.getUserInfo().toString());
								UtilsFragment.getInstance().popFragment(getActivity()); // 返回
								UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 10, null);
								if(getActivity() != null){
									TextView name = (TextView) getActivity().findViewById(R.id.tv1_user_numbermanager);
									if(!TextUtils.isEmpty(App.getUserInfo().getMobile())){
										String mobile = App.getUserInfo().getMobile();
										String  star = mobile.substring(0, 4) + "****" + mobile.substring(8);
										name.setText(star);
										name.setTextColor(App.getAppResources().getColor(R.color.c_999999));
									}else {
										name.setText(Html.fromHtml("<u>\u672a\u7ed1\u5b9a</u>"));
										name.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
									}
								}
							}
						} else {
							// A non-empty server info message is preferred; otherwise a
							// mode-specific failure string is shown.
							if (bean.getInfo() != null && !"".equals(bean.getInfo())){
								UtilsToast.show(bean.getInfo());
							}else if (mode == 0){
								UtilsToast.show(R.string.changefailed);
							}else if (mode == 1){
								UtilsToast.show(R.string.bindfailed);
							}else {
								UtilsToast.show(R.string.unbindfaied);
							}
						}
					} else {
						// A null bean means the body did not parse into a ResponseBean, so only
						// the generic failure for the mode is shown.
						if (mode == 0){
							UtilsToast.show(R.string.changefailed);
						}else if (mode == 1){
							UtilsToast.show(R.string.bindfailed);
						}else {
							UtilsToast.show(R.string.unbindfaied);
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					if (isFragmentInvalid()) return;
					signBt.setClickable(true);
					// The button is re-enabled on every error, but a toast appears only when the
					// device has no network.
					if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
						UtilsToast.show(R.string.network_failure);
					}
				}
			});
		}
	}
	private void requestVerificationCode() {
		String type = null;
		// The type tells the server which operation the code is for. A mode outside 0 to 2 leaves
		// it null.
		if (mode == 0){
			type = "rename";
		} else if (mode == 1) {
			type = "mobile_bind";
		} else if (mode == 2) {
			type = "mobile_unbind";
		}
		Map<String,TreeMap<String,String>> req = UtilsUrl.sendCodeRequest(etUserChangeusername.getText().toString(),type);
		for(String url : req.keySet()) {
			request = HttpManager.post(url, req.get(url), new SimpleRequestCallback() {
				@Override
				public void onResponse(Object response) {
					handleChangeResponse((String) response);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					if (isFragmentInvalid()) return;
				}
				public void handleChangeResponse(String response) {
					super.onResponse(response);
					Logout.log(response.toString());
					try {
						// getInt and getString throw JSONException when status or info is absent,
						// so a malformed body lands in the catch and shows send_failed.
						JSONObject resData =new JSONObject(response.toString());
						int status = resData.getInt("status");
						String info = resData.getString("info");
						if (status == 1) {
							// The token from data is kept for submitChange. The countdown then
							// restarts from 60 and the code button is disabled while it runs.
							verificationToken = resData.getJSONObject("data").getString("token");
							UtilsToast.show(R.string.send_success);
							countdown = 60;
							updateCountdown(false);
						} else {
							if(info != null && !"".equals(info)) {
								UtilsToast.show(info);
							} else {
								UtilsToast.show(R.string.send_failed);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UtilsToast.show(R.string.send_failed);
					}
				}
			});
		}
	}

	/**
	 * Created at construction, so the Handler uses the looper of the constructing thread, and
	 * countdownTask runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Each tick takes one second off countdown; when it drops below 1 the countdown completes.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			countdown -= 1;
			if (countdown < 1) {
				updateCountdown(true);
			} else {
				updateCountdown(false);
			}
		}
	};

	/**
	 * While attached, the button is enabled only on completion and shows either the request label
	 * or the remaining seconds. An unfinished countdown schedules the next tick whether or not the
	 * fragment is attached. From 60 this gives 60 one-second ticks: the tick that takes it from 1
	 * to 0 completes it and resets countdown to 60.
	 */
	private void updateCountdown(boolean complete) {
		if (isAdded()) {
			tvPhonecoed.setEnabled(complete);
			tvPhonecoed.setText(complete
					? getResources().getString(R.string.Mine_setmessagecoode)
					: String.format(
					getResources().getString(R.string.obtain_verification_code2),
					countdown + ""));
		}
		if (!complete) {
			scheduleCountdown();
		} else {
			countdown = 60;
		}
	}

	/**
	 * Seconds left before another code can be requested; it rests at 60.
	 */
	private int countdown = 60;
	private String verificationToken;
	private void scheduleCountdown() {
		// A tick still pending is replaced, so one countdown runs.
		handler.removeCallbacks(countdownTask);
		handler.postDelayed(countdownTask, 1000L);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so countdownTask does not run after the fragment is destroyed.
		handler.removeCallbacks(countdownTask);
	}
}
