/*
 * Form for writing a service question and posting it. The view is inflated once and kept in
 * rootView; ButterKnife rebinds it on each view creation and unbinds it when the view is
 * destroyed. When question is set, setUserVisibleHint copies its values into the fields and puts
 * its id on the submit button's tag. Tapping submit validates the fields and posts them with the
 * user token and that id. On success the form is cleared, and the parent Fragment_Service selects
 * tab 2 after flagging the Fragment_My_Submit held there.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.MyQuestionReply;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Quesiton_Submit extends BaseFragment{

	@Bind(R.id.et_account)
	EditText etAccount;
	@Bind(R.id.et_game_name)
	EditText etGameName;
	@Bind(R.id.et_area)
	EditText etArea;
	@Bind(R.id.et_role)
	EditText etRole;
	@Bind(R.id.et_level)
	EditText etLevel;
	@Bind(R.id.et_qq)
	EditText etQq;
	@Bind(R.id.et_content)
	EditText etContent;
	@Bind(R.id.bt_sumbit)
	Button btSumbit;
	private View rootView;
	/**
	 * Record used to pre-fill the form; while it stays null the form starts empty and onClick
	 * sends an empty id.
	 */
	MyQuestionReply.DataBean question;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Because the same view object is reused, text typed in the fields is still there when the
		// view is created again.
		if (rootView == null) {
			Logout.log(getLogTag(), "新的");
			rootView = inflater.inflate(
					 R.layout.fragment_question_submit, container,
					false);
		} else {
			Logout.log(getLogTag(), "复用的");

		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		// 要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// 缓存的rootView缓存了views, 所以在此bind!
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	public static Fragment_Quesiton_Submit newInstance() {
		return new Fragment_Quesiton_Submit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each call with question set refills the fields, replacing anything typed since; the
		// account field is never filled from it.
		if (question != null) {
			etGameName.setText(question.getGame());
			etArea.setText(question.getGame_server());
			etRole.setText(question.getGame_role());
			etLevel.setText(question.getGame_grade());
			etQq.setText(question.getQq());
			etContent.setText(question.getContent());
			// onClick reads this tag back as a String and sends it as the id.
			btSumbit.setTag(question.getId());
		}
	}

	@Override
	protected void loadData(boolean visible) {

	}

	@Override
	@OnClick({ R.id.bt_sumbit })
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			case R.id.bt_sumbit:
				String account = etAccount.getText().toString().trim();
				String gameName = etGameName.getText().toString().trim();
				String area = etArea.getText().toString().trim();
				String role = etRole.getText().toString().trim();
				String level = etLevel.getText().toString().trim();
				String qq = etQq.getText().toString().trim();
				String content = etContent.getText().toString().trim();
				// Only game name, area, role and content are required; level and qq may be empty.
				if (validateInput(account, gameName, area, role, content)) {
					cancelRequest();
					String id = "";
					if (view.getTag()!=null) {
						id = (String) view.getTag();
					}
					Map<String,TreeMap<String, String>> params = UtilsUrl.submitServiceRequest(id,
							App.getUserInfo().getToken(), gameName, area, role, content,
							level, qq);
					// The map is keyed by request URL, with the sorted parameters as the value.
					// The button stays unclickable until the answer or an error re-enables it,
					// which blocks a second submission in the meantime.
					for (String url : params.keySet()) {
						btSumbit.setClickable(false);
						request = HttpManager.post(url, params.get(url),
								new SimpleRequestCallback(true,getActivity()){
									@Override
									public void onResponse(Object response) {
										handleResponse((String) response);
									}
									public void handleResponse(String rsp) {
										super.onResponse(rsp);
										// The answer can arrive after the view is gone, so views
										// are only touched while the fragment is still valid.
										if (isFragmentInvalid()) {
											return;
										}
										Logout.log(getLogTag(), rsp);
										btSumbit.setClickable(true);
										try {
											JSONObject jsonObject = new JSONObject(rsp);
											int status = jsonObject.getInt("status");
											String info = jsonObject.getString("info");
											// Any status other than 1 shows the server's info text
											// and leaves the typed form unchanged.
											if (status == 1) {
												UtilsToast.show(R.string.service_submit_sc);
												Fragment_Service serviceFragment = (Fragment_Service) getParentFragment();
												if (serviceFragment!=null) {
													// The instanceof check skips the flag when index 2
													// of Fragment_Service.fragments is null or holds
													// another type; tab 2 is selected either way.
													Fragment fragment = Fragment_Service.fragments.get(2);
													if (fragment!=null&&fragment instanceof Fragment_My_Submit) {
														((Fragment_My_Submit)fragment).needLoad = true;
													}
													serviceFragment.selectTab(2);
												}
												// The account field keeps its text; only the
												// question fields are cleared.
												etGameName.setText("");
												etArea.setText("");
												etRole.setText("");
												etLevel.setText("");
												etQq.setText("");
												etContent.setText("");
											}else {
												UtilsToast.show(info);
											}
										} catch (JSONException e) {
											// A malformed answer is only printed; the button was
											// already made clickable again above.
											e.printStackTrace();
										}
									}
									@Override
									public void onErrorResponse(VolleyError error) {
										super.onErrorResponse(error);
										if (isFragmentInvalid()) {
											return;
										}
										btSumbit.setClickable(true);
									}
								});
					}

				}
				break;
		}
	}

	/**
	 * Checks the required fields in a fixed order (game, area, role, content) and stops at the
	 * first failure with a toast naming that field, so each tap reports one problem.
	 */
	private boolean validateInput(String account, String gameName, String area,
			String role, String content) {
		 if(TextUtils.isEmpty(gameName)){
			UtilsToast.show(App.getAppString(R.string.service_cannot_empty,getString(R.string.service_game)));
			return false;
		}
		if(TextUtils.isEmpty(area)){
			UtilsToast.show(App.getAppString(R.string.service_cannot_empty,getString(R.string.service_area)));
			return false;
		}
		if(TextUtils.isEmpty(role)){
			UtilsToast.show(App.getAppString(R.string.service_cannot_empty,getString(R.string.service_role)));
			return false;
		}
		if(TextUtils.isEmpty(content)){
			UtilsToast.show(App.getAppString(R.string.service_cannot_empty,getString(R.string.service_ques_desc)));
			return false;
		}
		if(TextUtils.isEmpty(content)){
			UtilsToast.show(App.getAppString(R.string.service_cannot_empty,getString(R.string.service_ques_desc)));
			return false;
		}
		// The limit counts bytes in the platform charset, which is UTF-8 on Android, not
		// characters: 10 Chinese characters make 30 bytes and pass, while 29 ASCII letters fail.
		if(content.getBytes().length<30){
			UtilsToast.show(R.string.service_ques_len_limit);
			return false;
		}
		return true;
	}

	@Override
	public void onNavigate(int code, Bundle params) {

	}

}
