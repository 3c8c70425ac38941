/*
 * Hosts a four-page pager driven by a bottom tab bar, with a gift popup layered over it. Once the
 * activity is created, the tabs and pages are built in matching order, page 0 is shown, and stored
 * flags decide whether gift info is requested. Tab taps, page changes and the open helpers move
 * the pager and bar together so they stay in step, while onNavigate forwards numeric codes to
 * child pages by their list index. Closing or claiming the popup is saved in shared flags, so
 * later creations skip the request.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.HomeQuanGetGiftBean;
import com.game.alarm.beans.HomeQuanGiftBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.litener.OnNavigationLitener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BeanTabNavigation;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.TabNavigationBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 首页
 * 
 */
public class Fragment_Home extends BaseFragment {

	// 首页 游戏 礼包 我的

	@Bind(R.id.mvp)
	MyViewPager viewPager;
	@Bind(R.id.tb_main)
	TabNavigationBar tabNavigationBar;
	@Bind(R.id.pop_juan_parent_rl)
	RelativeLayout mPopJuanRl;
	@Bind(R.id.pop_close_img_rl)
	RelativeLayout mPopCloseRl;
	@Bind(R.id.pop_gift_get_img)
	ImageView mPopgetImg;
	@Bind(R.id.pop_gift_spec_tv)
	TextView mPopGiftSpecTv;
	@Bind(R.id.pop_gift_name_tv)
	TextView mPopGiftNameTv;
	private ArrayList<BeanTabNavigation> tabs;
	private MyViewPagerAdapter pagerAdapter;
	/**
	 * List index equals tab index; onNavigate and the open helpers cast entries 0, 1 and 3 to
	 * OnNavigationLitener, so those pages must implement it or the cast throws.
	 */
	protected ArrayList<Fragment> fragments;

	public static Fragment_Home newInstance() {
		return new Fragment_Home();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout params are not resolved against the
		// container; ButterKnife.bind then fills the @Bind fields through the generated binder.
		View view = inflater.inflate(R.layout.fragment_home, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 底部导航
		setupTabs();
		// 默认选择
		selectTab(0);
		// The request is sent only when the popup is allowed and neither claimed nor closed; every
		// other case hides it at once. While the request is pending, the popup keeps the
		// visibility set in the layout.
		if (UtilsShared.isGiftPopupAllowed()) {
			if (!UtilsShared.isGiftPopupClaimed() && !UtilsShared.isGiftPopupClosed()) {
				loadGiftPopup();
			} else {
				mPopJuanRl.setVisibility(View.GONE);
			}
		} else {
			mPopJuanRl.setVisibility(View.GONE);
		}
	}

	private void loadGiftPopup() {
		// Each map entry is a URL with its sorted parameters, and one POST goes out per entry, so
		// several entries mean several callbacks updating the same popup.
		Map<String, TreeMap<String, String>> map = UtilsUrl.giftInfoRequest();
		for (String url : map.keySet()) {
			HttpManager.postGson(url, map.get(url), HomeQuanGiftBean.class,
					new SimpleRequestCallback() {
						@Override
						public void onResponse(Object response) {
							handleGiftResponse((HomeQuanGiftBean) response);
						};

						public void handleGiftResponse(HomeQuanGiftBean response) {
							super.onResponse(response);
							// Returns before touching views when isFragmentInvalid reports true,
							// since the bound fields are null after onDestroyView.
							if (isFragmentInvalid()) return;
							if (response.getStatus() == 1) {
								mPopJuanRl.setVisibility(View.VISIBLE);
								String content = response.getData()
										.getCopywriter();
								mPopGiftNameTv.setText(content);
								// Text size follows the copy's length: 7 to 10 chars give 20, 11
								// to 13 give 15, 14 or more give 12, and 6 or fewer keep the
								// layout's size; a 12-char line, for example, gets 15.
								if (content.length() > 6
										&& content.length() < 11) {
									mPopGiftNameTv.setTextSize(20);
								} else if (content.length() >= 11
										&& content.length() < 14) {
									mPopGiftNameTv.setTextSize(15);
								} else if (content.length() >= 14) {
									mPopGiftNameTv.setTextSize(12);
								}
								mPopGiftSpecTv.setText(response.getData()
										.getExplain());
							} else {
								mPopJuanRl.setVisibility(View.GONE);
							}
						};

						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
							if (isFragmentInvalid()) return;
							// A network failure hides the popup just as a status other than 1
							// does.
							mPopJuanRl.setVisibility(View.GONE);
						}
					});
		}
	}

	private void setupTabs() {
		// The array needs at least four entries, one title per tab, or the indexing below throws.
		String[] strings = getResources().getStringArray(R.array.rebatehall);
		tabs = new ArrayList<BeanTabNavigation>();
		tabs.add(new BeanTabNavigation(0, strings[0], R.drawable.select_tab_icon_home, true, 0));
		tabs.add(new BeanTabNavigation(1, strings[1],R.drawable.select_tab_icon_game, false, 0));
		tabs.add(new BeanTabNavigation(2,strings[2], R.drawable.select_tab_icon_gift, false, 0));
		tabs.add(new BeanTabNavigation(3,strings[3], R.drawable.select_tab_icon_mine, false, 0));
		tabNavigationBar.setTabNavigationBar(tabs);
		tabNavigationBar.setBackgroundResource(R.color.c_ffffff);
		// Tab taps go through selectTab, which moves the pager as well as the bar.
		tabNavigationBar.setOnSelectedListener(new TabNavigationBar.OnSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				selectTab(index);
			}
		});
        // Order must match the tab order above, because one index selects both the tab and the
        // page.
        fragments = new ArrayList<Fragment>();
        fragments.add(Fragment_Index.newInstance());
		fragments.add(Fragment_Game.newInstance());
		fragments.add(Fragment_Hot_Gift.newInstanceWithMode(true));
		fragments.add(Fragment_Mine.newInstance());
		pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count keeps all four pages alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setNoScroll(true);
		// Swipes or programmatic page changes also route to selectTab, so the bar follows the
		// pager.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				selectTab(index);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	protected void selectTab(int index) {
		// Hides the keyboard first; passing false jumps straight to the page without the slide
		// animation, unlike the open helpers below.
		UtilsInputMethod.hideSoftInput(getActivity());
		viewPager.setCurrentItem(index, false);
		tabNavigationBar.setIndex(index);
	}

	protected void openGameTab() {
		UtilsInputMethod.hideSoftInput(getActivity());
		// No smooth flag here, so the pager animates the move; code 14 is then forwarded to the
		// games page at index 1.
		viewPager.setCurrentItem(1);
		tabNavigationBar.setIndex(1);
		((OnNavigationLitener) fragments.get(1)).onNavigate(
				14, null);
	}

	protected void openExpectGameTab() {
		// Reached from onNavigate with code 26, and forwards that same code on to page 1.
		UtilsInputMethod.hideSoftInput(getActivity());
		viewPager.setCurrentItem(1);
		tabNavigationBar.setIndex(1);
		((OnNavigationLitener) fragments.get(1)).onNavigate(
				26, null);
	}

	protected void openIndexTab() {
		// Unlike the other helpers, this one leaves the keyboard as it is; code 25 arrives here
		// from onNavigate and is passed on to page 0.
		viewPager.setCurrentItem(0);
		tabNavigationBar.setIndex(0);
		((OnNavigationLitener) fragments.get(0)).onNavigate(
				25, null);
	}

    @Override
    protected void loadData(boolean visible) {

	}

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound fields; callbacks that arrive later depend on isFragmentInvalid to
		// avoid touching them.
		ButterKnife.unbind(this);
	}

	@Override
	@OnClick({ R.id.pop_close_img_rl, R.id.pop_gift_get_img })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pop_close_img_rl:
			// The closed flag is saved, so onActivityCreated skips the gift request on later
			// creations.
			mPopJuanRl.setVisibility(View.GONE);
			UtilsShared.setGiftPopupClosed(true);
			break;
		case R.id.pop_gift_get_img:
			// Logged-out users go to SignActivity with index 0; the request starts on the
			// activity, so request code 400 returns to the activity's onActivityResult rather than
			// this fragment's.
			if (!App.isLoggedIn()) {
				Intent goRegist = new Intent(getActivity(), SignActivity.class);
				goRegist.putExtra("index", 0);
				getActivity().startActivityForResult(goRegist, 400);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				claimGift();
			}
			break;
		}
	}

	private void claimGift() {
		// One claim POST per map entry, as in loadGiftPopup, so each entry produces its own toast.
		Map<String, TreeMap<String, String>> map=UtilsUrl.receiveGiftRequest();
		for(String url:map.keySet()){
			HttpManager.postGson(url, map.get(url), HomeQuanGetGiftBean.class, new SimpleRequestCallback() {
				@Override
				public void onResponse(Object response) {
					handleGetGiftResponse((HomeQuanGetGiftBean) response);
				};
				public void handleGetGiftResponse(HomeQuanGetGiftBean response) {
					super.onResponse(response);
					// Only status 1 hides the popup (while its view is there) and records the
					// claim. The server's info is shown either way.
					if(response.getStatus()==1){
						if (!isFragmentInvalid()) mPopJuanRl.setVisibility(View.GONE);
						UtilsShared.setGiftPopupClaimed(true);
					}
					UtilsToast.show(response.getInfo());
				};
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the popup stays and the claimed flag is left unset, so the user
					// can tap again.
					super.onErrorResponse(error);
					UtilsToast.show("领取失败啦~~");
				}
			});
		}
	}

    /**
     * Any code without a branch below, 14 among them, does nothing here.
     */
    @Override
	public void onNavigate(int code, final Bundle data) {
		// Routes codes to child pages by list index. Most codes go to page 3. Codes 6
		// and 15 go to both page 0 and page 1. Codes 1, 2, 25 and 26 switch tabs here.
		if (code == 8) {
			Logout.log(getLogTag(),"lFragments1");
            ((OnNavigationLitener) fragments
                    .get(3))
                    .onNavigate(
                            code,
                            data);
		}else if(code==6){
			Logout.log(getLogTag(), "lFragments2");
			((OnNavigationLitener) fragments.get(0)).onNavigate(
					code, data);
			((OnNavigationLitener) fragments.get(1)).onNavigate(
					code, data);
		} else if(code==9){
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==10){
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==11){
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==15){
            ((OnNavigationLitener) fragments.get(0)).onNavigate(
                    code, data);
            ((OnNavigationLitener) fragments.get(1)).onNavigate(
                    code, data);
		}else if(code==16){
			Logout.log(getClass().getSimpleName(), "刷新余额2");
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==17){
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==18){
			//按未读消息数显示或取消红点提醒
            Logout.log(getLogTag(), "当前未读消息数："+App.getUserInfo().getNotes());
			// The unread count is parsed as an integer; above zero puts the tip on tab 3, zero or
			// below removes it, and a non-numeric value throws NumberFormatException.
			if(Integer.parseInt(App.getUserInfo().getNotes())>0){
				tabNavigationBar.showMsgTip(3,getActivity());
			}else{
				tabNavigationBar.cancelMsgTip();
			}
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==4){
			//按未读消息数显示或取消红点提醒
            Logout.log(getLogTag(), "当前未读消息数："+App.getUserInfo().getNotes());
			// Same badge logic as code 18, followed by the same forward to page 3.
			if(Integer.parseInt(App.getUserInfo().getNotes())>0){
				tabNavigationBar.showMsgTip(3,getActivity());
			}else{
				tabNavigationBar.cancelMsgTip();
			}
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==19){
			((OnNavigationLitener) fragments.get(3)).onNavigate(
					code, data);
		}else if(code==20){
			((OnNavigationLitener) fragments.get(0)).onNavigate(
					code, data);
		}else if(code==2){
			//前往我的
			selectTab(3);
		}else if(code==1){
			//前往游戏
			selectTab(1);
		}else if(code==21){
			((OnNavigationLitener) fragments.get(0)).onNavigate(code, data);
		}else if(code==22){
			// Codes 22 and 23 log the same text and both go only to page 0.
			Logout.log(getLogTag(), "REFRESHGIFTPERCENT");
			((OnNavigationLitener) fragments.get(0)).onNavigate(code, data);
		}else if(code==23){
			Logout.log(getLogTag(), "REFRESHGIFTPERCENT");
			((OnNavigationLitener) fragments.get(0)).onNavigate(code, data);
		}else if(code==24){
			((OnNavigationLitener) fragments.get(1)).onNavigate(
					code, data);
		}else if(code==25){
			//切换tab页面到首页
			openIndexTab();
		}else if(code==26){
			//切换tab页面到游戏
			openExpectGameTab();
		}
	}
}
