/*
 * Shows a coupon-failure notice that displays itself as soon as it is built. Because show() runs
 * onCreate and binds the views before the constructor returns, setPrice and setCloseListener can
 * be called right after construction.
 */
package com.game.alarm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;

public class CouponFailDialog extends AlertDialog {
	
	private TextView priceView;//礼券面值
	private TextView closeView;//关闭按钮
	
	public CouponFailDialog(Context context) {
		super(context);
		priceView=null;
		closeView=null;
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent decor lets the layout's own background shape show instead of the default
		// dialog frame.
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_coupon_fail);
		setCanceledOnTouchOutside(false);
		
		bindViews();
	}

	private void bindViews() {
		priceView=(TextView)findViewById(R.id.coupon_fail_price_tv);
		closeView=(TextView)findViewById(R.id.coupon_fail_close_tv);
	}
	
	//面值
	public void setPrice(String price){
		priceView.setText(price);
	}
	
	//设置关闭事件
	public void setCloseListener(View.OnClickListener listener){
		closeView.setOnClickListener(listener);
	}
}
