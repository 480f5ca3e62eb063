/*
 * Scans a barcode with the camera and reports the decoded text as a received package. The camera
 * opens once a preview surface exists: from surfaceCreated the first time, or from onResume when
 * the surface survived a pause. Opening it creates a CaptureHandler, which later calls
 * handleDecode. handleDecode beeps and vibrates, then sends the receive request. Both the success
 * and error callbacks post continuePreviewTask after restartDelayMs, which restarts preview and
 * decoding. onPause stops the handler and closes the camera driver, and the next resume rebuilds
 * them.
 */
package com.priberix.dms.orderscan;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.param.ReceivePackageParam;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.orderscan.camera.CameraManager;
import com.priberix.dms.orderscan.decoding.CaptureHandler;
import com.priberix.dms.orderscan.decoding.InactivityTimer;
import com.priberix.dms.orderscan.view.ViewfinderView;
import com.priberix.dms.util.ClickUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * Null while paused, and also when the camera failed to open; the methods that use it check
	 * for null first.
	 */
	private CaptureHandler captureHandler;
	private ViewfinderView viewfinderView;
	// 来源标识
	private int sourceFlag = 0;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/** 闪光灯是否打开 */
	private boolean flashOn = false;

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Tracks whether the preview surface currently exists. It decides whether onResume opens the
	 * camera directly or waits for surfaceCreated.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * 扫描成功 间隔
	 */
	private final int restartDelayMs = 2000;
	private Handler uiHandler;
	/**
	 * Kept as a field so that onDestroy can remove exactly this pending task from uiHandler.
	 */
	private Runnable continuePreviewTask;


	@Override
	protected android.view.View createContentView() {
		View contentView = View.inflate(activity, R.layout.activity_capture, null);
		return contentView;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void loadData(int stateCode) {
	}

	@Override
	protected void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle(R.string.scan_common_title);
	}

	@Override
	protected void registerObservers() {
		intent = getIntent();
		if (intent != null) {
			sourceFlag = intent.getIntExtra("", 0);
		}
	}

	@Override
	protected void initViews() {
		setupSlashLayout(3, R.id.frameCapture);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// Starting false makes the first onResume register the surface callback instead of opening
		// the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		continuePreviewTask = new Runnable() {
			@Override
			public void run() {
				continuePreview();
			}
		};
		uiHandler = new Handler();
	}

	/**
	 * 继续预览
	 */
	public void continuePreview() {
		// The delayed task can fire after onPause has cleared captureHandler, so a null handler is
		// simply skipped.
		if (captureHandler != null) {
			captureHandler.restartPreviewAndDecode();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// These stay null; they are the values handed to a newly created CaptureHandler.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn off the beep sound, but vibration still happens
		// because vibrate is set to true below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Runs after playBeep is decided, because the player is only prepared when playBeep is
		// true.
		initToolbar();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The decoding handler is stopped before the driver is closed. Clearing the field
			// makes the next initCamera build a fresh handler.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		// Removes any pending restart so that continuePreview does not run after the activity is
		// destroyed.
		uiHandler.removeCallbacks(continuePreviewTask);
		super.onDestroy();
	}

	/**
	 * 扫描二维码后处理方法
	 *
	 * @param result
	 * @param bitmap
	 */
	public void handleDecode(Result result, Bitmap bitmap) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		// Empty decoded text shows the failure toast and sends no request.
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(MipcaActivityCapture.this, getResources().getString(R.string.scan_common_scale_failed), Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(resultString)) {
				showToastSafe(R.string.order_pkg_null, 1);
			} else {
				// The whole decoded text is used as the order id.
				receivePackage(resultString);
			}
		}
	}

	/**
	 * 打开摄像头
	 *
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening fails, the method returns with no handler, so no decoding starts for this
		// resume.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused rather than replaced.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(MipcaActivityCapture.this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard makes a repeated surfaceCreated on the same surface open the camera only once.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Reset so that the next onResume re-registers the callback and waits for a new surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the CaptureHandler as a plain Handler, or null while paused.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initToolbar() {
		// The player is built once and then kept across resumes; it is skipped entirely when the
		// beep is off.
		if (playBeep && mediaPlayer == null) {
			// 提示音在音乐流上播放
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				// The descriptor is closed right after the data source is set. On an IOException
				// the player is dropped, so later scans vibrate without sound.
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Both left and right channels are set to 0.1 on the 0 to 1 scale.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// The completion listener rewinds the player to 0, so each scan replays the beep from
			// the start.
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

			// 振动
			vibrator.vibrate(200L);

		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_flash_control, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.m_control) {
			// When isFastClick(500L) returns true, the torch state and the item title are left
			// unchanged.
			if (ClickUtils.isFastClick(500L)) {
				return super.onOptionsItemSelected(item);
			}
			// flashOn is the only record of the torch state. Each accepted click flips it, and the
			// title then offers the opposite action.
			if (!flashOn) {
				CameraManager.get().turnLightOn();
				flashOn = true;
			} else {
				CameraManager.get().turnLightOff();
				flashOn = false;
			}
			item.setTitle(flashOn ? R.string.close_flash : R.string.open_flash);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == 0) {
			finish();
		}
	}


	/**
	 * 收货接口
	 *
	 * @param orderId
	 */
	private void receivePackage(String orderId) {
		// The progress dialog opens before the request, and both callbacks dismiss it.
		showDialog();
		RequestManager.getInstance().send(new ApiRequest(activity,
				ApiEndpoints.receivePackage.url, DMSResponse.class,
				ApiEndpoints.receivePackage.setParams(new ReceivePackageParam(orderId)),
				new ResultCallback<DMSResponse>() {

					@Override
					public void onResult(DMSResponse data) {
						dismissDialog();
						showToastSafe(R.string.receive_succ, 1);
						//发送广播,刷新待取件数量
						sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
						if (uiHandler != null) {
							// Decoding resumes only through this delayed task, restartDelayMs
							// (2000 ms) after the reply; the same happens on error.
							uiHandler.postDelayed(continuePreviewTask, restartDelayMs);
						}
					}

					@Override
					public void onResultError(String errQRorMsg, String appMsg) {
						dismissDialog();
						// Shows the server's error text; appMsg is not displayed.
						showToastSafe(errQRorMsg, 1);
						if (uiHandler != null) {
							uiHandler.postDelayed(continuePreviewTask, restartDelayMs);
						}
					}
				}));
	}
}
