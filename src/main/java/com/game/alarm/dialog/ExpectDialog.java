/*
 * Shows a notice with a single OK button and displays itself from the constructor, so onCreate has
 * bound the button before setOkListener can be called.
 */
package com.game.alarm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.R;

public class ExpectDialog extends AlertDialog {
	
	private TextView contentView;
	private TextView hintView;
	private TextView okView;
	
	public ExpectDialog(Context context) {
		super(context);
		contentView=null;
		hintView=null;
		okView=null;
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_expect);
		setCanceledOnTouchOutside(false);
		
		bindViews();
	}
	
	private void bindViews(){
		// Only the OK button is looked up here; what it does is set by the caller through
		// setOkListener.
		okView=(TextView)findViewById(R.id.expect_dialog_ok_tv);
	}
	
	public void setOkListener(View.OnClickListener listener){
		okView.setOnClickListener(listener);
	}
	
}
