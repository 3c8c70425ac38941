/*
 * Shows a coupon-success notice with the coupon value, a link-styled line, and close and use
 * buttons. The constructor calls show(), which runs onCreate and binds the views, so every setter
 * works straight after construction. Click handling is left to the caller through the listener
 * setters.
 */
package com.game.alarm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;

public class CouponSuccessDialog extends AlertDialog {

	private TextView priceView;
	private TextView spec2View;
	private TextView closeView;
	private TextView useView;
	
	public CouponSuccessDialog(Context context) {
		super(context);
		priceView=null;
		spec2View=null;
		closeView=null;
		useView=null;
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_coupon_success);
		// Only outside taps are turned off; the back key can still cancel, as setCancelable is
		// never called.
		setCanceledOnTouchOutside(false);
		
		bindViews();
	}
	
	private void bindViews(){
		priceView=(TextView)findViewById(R.id.coupon_success_price_tv);
		spec2View=(TextView)findViewById(R.id.coupon_spec_2_tv);
		// Html.fromHtml turns the u tag into an underline span on the quoted label.
		spec2View.setText(Html.fromHtml("已存入“<u>我的礼券</u>”"));
		closeView=(TextView)findViewById(R.id.coupon_success_close_tv);
		useView=(TextView)findViewById(R.id.coupon_use_tv);
	}
	
	//面值
	public void setPrice(String price){
		priceView.setText(price);
	}
	
	//点击事件
	public void setSpec2ClickListener(View.OnClickListener listener){
		spec2View.setOnClickListener(listener);
	}
	
	//设置关闭事件
	public void setCloseListener(View.OnClickListener listener){
		closeView.setOnClickListener(listener);
	}
	
	//设置使用事件
	public void setUseListener(View.OnClickListener listener){
		useView.setOnClickListener(listener);
	}
	
	//使用文字
	public void setUseText(String text){
		useView.setText(text);
	}
	
	//使用按钮显示
	public void setUseVisible(boolean isVisible){
		if(isVisible){
			useView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the button's space in the layout, so hiding it does not shift the
			// other views.
			useView.setVisibility(View.INVISIBLE);
		}
	}
}
