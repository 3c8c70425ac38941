/*
 * Receives WeChat SDK results: onCreate passes the launching intent to the shared App.wxApi, which
 * calls back onReq or onResp on this activity. For share responses it shows a toast, sets
 * Fragment_Invitefriends.sharing on success, and finishes itself.
 */
package com.game.alarm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.fragment.Fragment_Invitefriends;
import com.game.alarm.utils.UtilsToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()==2){ //分享
			// In the WeChat SDK 0 means success and -2 means the user cancelled; every other code
			// is shown as a failure.
			if (resp.errCode==0) {
				Fragment_Invitefriends.sharing=true;
				UtilsToast.show(R.string.fenxiangchenggong);
				finish();
			} else if (resp.errCode==-2) {
				UtilsToast.show(R.string.fenxiangquxiao);
				finish();
			}else{
				UtilsToast.show(R.string.fenxiangshibai);
				finish();
			}
		}else if(resp.getType()==1){ //登录
		}
	}
}
