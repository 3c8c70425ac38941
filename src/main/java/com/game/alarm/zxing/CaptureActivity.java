/*
 * Runs the QR scanning screen: onCreate binds views, initializes CameraManager and starts an
 * InactivityTimer. Each onResume calls initSurface, which opens the camera at once if the preview
 * surface exists or else waits for surfaceCreated; onPause closes the camera and its
 * CaptureActivityHandler. The handler reports results to handleDecode, which opens PushActivity
 * for a QR code or restarts scanning otherwise.
 */
package com.game.alarm.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.utils.Tuichu;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.zxing.camera.CameraManager;
import com.game.alarm.zxing.decoding.CaptureActivityHandler;
import com.game.alarm.zxing.decoding.InactivityTimer;
import com.game.alarm.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.IOException;
import java.util.Vector;

/**
 * Initial the camera
 * 
 * 
 */
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback,View.OnClickListener {

	/**
	 * Created once the camera driver opens and cleared in closeCamera; getHandler returns null in
	 * between.
	 */
	private CaptureActivityHandler captureHandler;

	/**
	 * Tells initSurface whether it can open the camera directly or must wait for surfaceCreated.
	 */
	private boolean hasSurface;

	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	private InactivityTimer inactivityTimer;

	private boolean vibrateEnabled;
	
	@Bind(R.id.actionbar)
	ActionBar actionBar;
	
	@Bind(R.id.viewfinder_view)
	ViewfinderView viewfinderView;
	
	@Bind(R.id.qr_code_tv)
	TextView qr_code_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code);
		ButterKnife.bind(this);
		CameraManager.init(getApplication());
		initActionBar();
		Tuichu.getInstance().addActivity(CaptureActivity.this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initSurface();
	}

	@Override
	public void onPause() {
		super.onPause();
		closeCamera();
	}
	
	public void initActionBar(){
		actionBar.addLeftTextView(R.string.index_code, R.drawable.back);
		actionBar.setLeftViewListener(this);
	}

	private void initSurface() {
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			openCamera(surfaceHolder);
		} else {
			// Registering this activity as callback makes surfaceCreated open the camera once the
			// surface is ready.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset on every resume; these nulls are passed unchanged to the handler built in
		// openCamera.
		decodeFormats = null;
		characterSet = null;
		vibrateEnabled = true;
	}
	private void closeCamera(){
		// Quitting the handler before closing the driver stops decoding first; nulling it lets the
		// next open build a fresh one.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		if (inactivityTimer != null)
			inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void openCamera(final SurfaceHolder surfaceHolder) {
		// Posting defers opening the driver to a later pass of the main thread's message loop,
		// after the current callback returns.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					CameraManager.get().openDriver(surfaceHolder);
				} catch (IOException | RuntimeException ioe) {
					// If the camera cannot be opened no handler is created, so nothing is decoded
					// until the camera is opened again.
					return;
				}
				if (captureHandler == null) {
					captureHandler = new CaptureActivityHandler(
							CaptureActivity.this, decodeFormats, characterSet);
				}
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated callback from opening the camera twice before
		// surfaceDestroyed.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		vibrateIfEnabled();

		// Formats are compared by name: a QR_CODE result opens PushActivity, while an EAN_13 one
		// falls to the else branch.
		if ("QR_CODE".equals(result.getBarcodeFormat().toString())) {// 二维码
			try {
				Intent intent = new Intent(this, PushActivity.class);
				intent.putExtra("push_type", "web");
				intent.putExtra("push_data", result.getText());
				startActivity(intent);
				
				Tuichu.getInstance().finishActivity(CaptureActivity.this);

			} catch (Exception e) {
				// Restarts scanning: setting hasSurface before initSurface makes it reopen the
				// camera on the existing surface instead of waiting for a surfaceCreated that
				// would not come.
				drawViewfinder();
				closeCamera();
				hasSurface = true;
				initSurface();
				UtilsToast.show("抱歉，路径打不开~！");
				e.printStackTrace();
			}
		}

		else {
			// Same restart as when PushActivity cannot be started, with a different toast.
			drawViewfinder();
			closeCamera();
			hasSurface = true;
			initSurface();
			UtilsToast.show("抱歉，您这不是二维码~！");
		}
	}
	
	@Override
	@OnClick(R.id.qr_code_tv)
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		
		// Clicks from the action bar's left view, wired in initActionBar, arrive with this id and
		// close the screen.
		case R.id.actionbar_left_view_click:
			Tuichu.getInstance().finishActivity(CaptureActivity.this);
			break;
			
		case R.id.qr_code_tv:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;

		default:
			break;
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Vibrates for 200 ms per decode while vibrateEnabled is set, which initSurface does on each
	 * resume.
	 */
	private void vibrateIfEnabled() {
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

}
