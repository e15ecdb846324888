/*
 * Drives the music player screen for a connected Bluetooth device: it asks the device for its
 * status, opens A2DP, and turns button presses and seek bar moves into commands for
 * MusicPlayService or writes over the SPP link. Commands go out through sendCommand as
 * started-service intents. Results come back as broadcasts to the anonymous receiver, whose
 * command codes update musicInfo and the playback views. Proxy requests land in requestSuccess,
 * which keeps the device's state in deviceInfo. MusicPlayService.isTimerEnd is shared state: while
 * it is set, the play button and the A2DP result go through the device's speaker-mode request and
 * a delayed restart instead of the normal start.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.SelectMusicActivity;
import com.obbetia.connect.lightup.base.DevideDefauleValue;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.MusicInfo;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.util.MusicMediaHelper;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.obbetia.connect.lightup.utils.ToastUtils;

public class PlayMusicActivity extends SlideActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	@BindView(R.id.musicNameTv) AppCompatTextView musicNameTv;

	@BindView(R.id.selectMusicRL) RelativeLayout selectMusicRL;

	@BindView(R.id.musicRewindIv) ImageView musicRewindIv;
	@BindView(R.id.musicPlayIv) ImageView musicPlayIv;
	@BindView(R.id.musicForwardIv) ImageView musicForwardIv;

	@BindView(R.id.musicBeginTimeTv) AppCompatTextView musicBeginTimeTv;
	@BindView(R.id.barMusicTime) SeekBar barMusicTime;
	@BindView(R.id.musicEndTimeTv) AppCompatTextView musicEndTimeTv;

	@BindView(R.id.loopPlayIv) ImageView loopPlayIv;
	@BindView(R.id.randomPlayIv) ImageView randomPlayIv;

	@BindView(R.id.barVolume) SeekBar barVolume;

	@BindView(R.id.cbTimer) ImageView cbTimer;
	@BindView(R.id.tvShowTime) AppCompatTextView tvShowTime;
	@BindView(R.id.sbTime) SeekBar sbTime;

	private MusicReceiver musicReceiver;
	/**
	 * Playback state from the service's broadcasts; it stays null until command 1 or 16 arrives,
	 * and the transport buttons ignore taps while it is null.
	 */
	private MusicInfo musicInfo = null;
	/**
	 * Device state from the queryStatus reply; the volume, the sleep timer switch and the timer
	 * length are read from here.
	 */
	private MusicInfo deviceInfo = null;
	/**
	 * Holds the timer state being requested, so deviceInfo changes only after the device confirms
	 * it.
	 */
	private MusicInfo nextItem = new MusicInfo();
	/**
	 * False while the user drags any seek bar, so progress broadcasts do not move the track bar
	 * under the finger.
	 */
	private boolean isUpdate = true;
	/**
	 * Separates the first A2DP open after a status query from a reopen after the sleep timer has
	 * ended.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_music_player);
		// Both receivers are registered here and removed in onDestroy, so they live exactly as
		// long as this activity.
		musicReceiver = new MusicReceiver(mContext);
		musicReceiver.regist();
		registMusic();
	}

	@Override
	protected void onDestroy() {
		musicReceiver.unregist();
		unregistMusic();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String name = intent.getStringExtra("name");
		if (!TextUtils.isEmpty(name)) {
			startActivityForName(name);
		}
	}

	@Override
	protected void initData() {
		// Clears the shared timer-end flag so that the coming status reply takes the normal path
		// and opens A2DP.
		MusicPlayService.isTimerEnd = false;
		if (SppManager.getInstance().isConnect()) {
			// The reply arrives in requestSuccess under the same action string; without a link,
			// the app-level connect-failure handler runs instead.
			proxy.request("bluetooth.music.action.queryStatus", AppBytes.queryMusicInfo(), true);
		} else {
			globalPool.getApplication().requestConnectFail(mContext);
		}
	}

	/**
	 * Its outcome comes back as a broadcast with command 18 and a result code.
	 */
	private void openA2DP() {
		sendCommand(18);
	}

	/**
	 * Needs musicInfo and deviceInfo to be non-null. With no current track, it shows an empty
	 * name, 00:00 and a zero-length bar. The seek and volume bars are enabled only while playing.
	 */
	private void initView() {
		if (musicInfo.getMusicItem() != null) {
			AudioInfo item = musicInfo.getMusicItem();
			musicNameTv.setText(item.getName());
			// The duration is used as both the end label and the bar's max, so bar progress is in
			// the same units as the service's progress values.
			musicEndTimeTv.setText(TimeUtils.millis2HourSynxMinSec((int) item.getDuration()));
			barMusicTime.setMax((int) musicInfo.getMusicItem().getDuration());
		} else {
			musicNameTv.setText("");
			musicEndTimeTv.setText("00:00");
			barMusicTime.setMax(0);
		}

		barMusicTime.setEnabled(musicInfo.isPlay());

		barVolume.setMax(10);
		barVolume.setEnabled(musicInfo.isPlay());
		musicPlayIv.setImageResource((musicInfo.isPlay() ? R.drawable.pause : R.drawable.play));

		sbTime.setMax(DevideDefauleValue.PLAY_MUSIC_MAX_TIMER);
		initDeviceInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loopPlayIv.setSelected((Boolean) SpUtil.get(getApplicationContext(), "music.loop_play", false));
		randomPlayIv.setSelected((Boolean) SpUtil.get(getApplicationContext(), "music.random_play", false));
	}

	/**
	 * Mirrors deviceInfo into the timer and volume controls; when the timer is off, the bar is set
	 * to 0 and disabled and the label reads 00:00h.
	 */
	private void initDeviceInfo() {
		cbTimer.setEnabled(true);
		cbTimer.setSelected(deviceInfo.isEnableTimer());
		barVolume.setProgress(deviceInfo.getVolume());
		sbTime.setProgress(deviceInfo.isEnableTimer() ? deviceInfo.getTime() : 0);
		sbTime.setEnabled(deviceInfo.isEnableTimer());

		// The timer length is treated as minutes: 75 gives hour 1 and min 15, shown as 01:15h.
		int hour = (deviceInfo.isEnableTimer() ? deviceInfo.getTime() / 60 : 0);
		int min = (deviceInfo.isEnableTimer() ? deviceInfo.getTime() % 60 : 0);
		tvShowTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + ((min >= 10) ? ("" + min) : ("0" + min)) + "h");

	}

	@Override
	protected void initSetListeners() {
		selectMusicRL.setOnClickListener(this);
		musicPlayIv.setOnClickListener(this);
		musicForwardIv.setOnClickListener(this);
		musicRewindIv.setOnClickListener(this);
		barMusicTime.setOnSeekBarChangeListener(this);
		loopPlayIv.setOnClickListener(this);
		randomPlayIv.setOnClickListener(this);
		barVolume.setOnSeekBarChangeListener(this);
		cbTimer.setOnClickListener(this);
		sbTime.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rewind and forward act only while musicInfo reports playing.
		switch (v.getId()) {
		case R.id.musicRewindIv:
			if (musicInfo == null || !musicInfo.isPlay()) {
				break;
			}
			sendCommand(5);
			break;
		case R.id.musicPlayIv:
			// When not playing after a timer end, the device is first asked for speaker mode, and
			// requestSuccess reopens A2DP before playback resumes; otherwise playback starts at
			// once with command 1.
			if (musicInfo == null || !musicInfo.isPlay()) {
				if (MusicPlayService.isTimerEnd) {
					if (SppManager.getInstance().isConnect()) {
						proxy.request("bluetooth.music.action.btSpeaker", AppBytes.openMusicMode());
					} else {
						globalPool.getApplication().requestConnectFail(mContext);
					}
					return;
				}
				if (MusicMediaHelper.getInstance().isEmpty()) {
					MusicMediaHelper.getInstance().clearMusic();
				}
				sendCommand(1);
				return;
			}
			sendCommand(2);
			break;
		case R.id.musicForwardIv:
			if (musicInfo == null || !musicInfo.isPlay()) {
				break;
			}
			sendCommand(4);
			break;
		case R.id.loopPlayIv:
			loopPlayIv.setSelected(!loopPlayIv.isSelected());
			SpUtil.put(getApplicationContext(), "music.loop_play", loopPlayIv.isSelected());
			break;
		case R.id.randomPlayIv:
			randomPlayIv.setSelected(!randomPlayIv.isSelected());
			SpUtil.put(getApplicationContext(), "music.random_play", randomPlayIv.isSelected());
			break;
		case R.id.cbTimer:
			// Builds the requested state in nextItem as a copy of deviceInfo with the switch
			// flipped; deviceInfo itself changes only when the sleepTimer request succeeds.
			nextItem.copy(deviceInfo);
			nextItem.setEnableTimer(!deviceInfo.isEnableTimer());
			proxy.request("bluetooth.music.action.sleepTimer", AppBytes.openSleepOrClose(nextItem.isEnableTimer() ? 1 : 0));
			break;
		case R.id.selectMusicRL:
			Intent intent = new Intent(mContext, SelectMusicActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Wraps the command code and any parameters in a MusicCmd and delivers it by starting
	 * MusicPlayService, which starts the service if it is not already running.
	 */
	public void sendCommand(int command, Object... objects) {
		MusicCmd cmd = new MusicCmd();
		cmd.setCommand(command);
		cmd.setParams(objects);
		Intent intent = new Intent(mContext, MusicPlayService.class);
		intent.putExtra("cmd", cmd);
		startService(intent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are handled; setProgress calls made from code report fromUser as false
		// and fall through.
		if (fromUser) {
			// The volume is written to the device on every drag step, not only on release, and
			// deviceInfo is updated to match what was sent.
			if (seekBar == barVolume) {
				if (SppManager.getInstance().isConnect()) {
					deviceInfo.setVolume(progress);
					SppManager.getInstance().write(AppBytes.setMusicVolume(progress));
				} else {
					globalPool.getApplication().requestConnectFail(mContext);
				}
			} else if (seekBar == barMusicTime) {
				musicBeginTimeTv.setText(TimeUtils.millis2HourSynxMinSec(progress));
			} else if (seekBar == sbTime) {
				// The timer length cannot go below 1 minute: a drag to 0 snaps the bar back to 1
				// and shows 00:01h.
				if (progress < 1) {
					progress = 1;
					seekBar.setProgress(progress);
				}
				int time = progress;
				int hour = time / 60;
				int min = time % 60;
				tvShowTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + ((min >= 10) ? ("" + min) : ("0" + min)) + "h");
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isUpdate = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == barMusicTime) {
			// Only the label follows the drag; the seek goes out once on release, as command 6
			// carrying the dropped position.
			sendCommand(6, seekBar.getProgress());
		} else if (seekBar == sbTime) {
			// Repeats the minimum-of-1 clamp so the value stored in deviceInfo and written over
			// SPP is never 0.
			int time = seekBar.getProgress();
			if (time < 1) {
				time = 1;
				seekBar.setProgress(time);
			}
			int hour = time / 60;
			int min = time % 60;
			tvShowTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + ((min >= 10) ? ("" + min) : ("0" + min)) + "h");

			deviceInfo.setTime(time);

			if (SppManager.getInstance().isConnect()) {
				SppManager.getInstance().write(AppBytes.setMusicSleep(time));
			} else {
				globalPool.getApplication().requestConnectFail(mContext);
			}
		}
		isUpdate = true;
	}

	/*********************************************************************************************************************************************************************************************
	 * 
	 * 处理音乐播放命令
	 * 
	 *********************************************************************************************************************************************************************************************/

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Receives the service's replies; for the cases read here, each MusicCmd carries a command
		// code and a payload in params[0]. Codes without a case are ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.digirun.light.music.receiver".equals(intent.getAction())) {
				MusicCmd cmd = (MusicCmd) intent.getSerializableExtra("cmd");
				// Any failure while reading a payload, such as a wrong type or a missing
				// parameter, is logged and the broadcast is dropped, leaving the screen as it was.
				try {
					switch (cmd.getCommand()) {
					case 1:
						musicPlayIv.setImageResource(R.drawable.pause);
						musicInfo = (MusicInfo) cmd.getParams()[0];
						if (musicInfo != null) {
							initView();
						}
						break;
					case 16:
						musicInfo = (MusicInfo) cmd.getParams()[0];
						if (musicInfo != null) {
							initView();
						}
						break;
					case 13:
						// Skipped while a bar is being dragged and before any musicInfo exists.
						if (isUpdate && musicInfo != null) {
							int progress = (Integer) cmd.getParams()[0];
							musicInfo.setMusicProgress(progress);
							barMusicTime.setProgress(progress);
							musicBeginTimeTv.setText(TimeUtils.millis2HourSynxMinSec(progress));
						}
						break;
					case 12:
						if (musicInfo != null) {
							musicInfo.setPlay(false);
							musicPlayIv.setImageResource(R.drawable.play);
							musicBeginTimeTv.setText("00:00");
							barMusicTime.setProgress(0);
						}
						break;
					case 11:
						if (musicInfo != null) {
							musicInfo.setPlay(false);
							initView();
						}
						// After a timer end, only deviceInfo is reset to timer off with length 10;
						// the timer controls keep their old state until initDeviceInfo runs again.
						if (MusicPlayService.isTimerEnd) {
							deviceInfo.setEnableTimer(false);
							deviceInfo.setTime(10);
						}
						break;
					case 18:
						// 1000: A2DP opened, 10001: opening A2DP failed
						int msg = (Integer) cmd.getParams()[0];
						// On success, the first open after a status query sends command 0. An open
						// after a timer end instead waits 500 ms, closes the loading view and
						// sends command 1.
						if (msg == 1000) {
							proxy.closeDialog();
							if (MusicPlayService.isTimerEnd && !isFirst) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										closeLoading();
										sendCommand(1);
									}
								}, 500);
							} else {
								isFirst = false;
								sendCommand(0);
							}
							// Cleared on both paths, so the next play press takes the normal
							// route.
							MusicPlayService.isTimerEnd = false;
							Log.d("PlayMusicActivity", "打开A2DP成功");
						} else if (msg == 10001) {
							proxy.closeDialog();
							showA2dpFailDialog();
							Log.d("PlayMusicActivity", "打开A2DP失败");
						}
						break;
					}
				} catch (Exception e) {
					Log.e("PlayMusicActivity", "--Music----Exception------------");
					e.printStackTrace();
				}
			}
		}
	};

	private void showA2dpFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The negative button retries openA2DP and the positive one finishes the activity; the
		// dialog cannot be cancelled, so one of the two must be chosen.
		builder.setMessage(R.string.activity_play_music_a2dp_fail_msg).setNegativeButton(R.string.activity_play_music_a2dp_fail_right, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openA2DP();
			}
		}).setPositiveButton(R.string.activity_play_music_a2dp_fail_left, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private void registMusic() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.digirun.light.music.receiver");
		registerReceiver(receiver, filter);
	}

	private void unregistMusic() {
		unregisterReceiver(receiver);
	}

	@Override
	public boolean requestSuccess(String action, Object... objects) {
		if ("bluetooth.music.action.queryStatus".equals(action)) {
			deviceInfo = (MusicInfo) ((Bundle) objects[0]).getSerializable("result");
			initDeviceInfo();

			// A normal query marks the next A2DP result as the first and opens A2DP, returning
			// true; after a timer end it returns false and waits for the play button.
			if (!MusicPlayService.isTimerEnd) {
				isFirst = true;
				openA2DP();
				return true;
			}
			return false;
		} else if ("bluetooth.music.action.sleepTimer".equals(action)) {
			int enable = ((Bundle) objects[0]).getInt("result");
			// Only result 1 applies the pending switch; any other result leaves deviceInfo and the
			// controls unchanged.
			if (enable == 1) {
				deviceInfo.copy(nextItem);
				if (deviceInfo.isEnableTimer()) {
					// Turning the timer on always restarts it at 10, shown as 00:10h.
					deviceInfo.setTime(10);
					int time = deviceInfo.getTime();
					int hour = time / 60;
					int min = time % 60;
					tvShowTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + ((min >= 10) ? ("" + min) : ("0" + min)) + "h");
					sbTime.setProgress(time);
					sbTime.setEnabled(true);
					cbTimer.setSelected(true);
				} else {
					sbTime.setEnabled(false);
					cbTimer.setSelected(false);
					sbTime.setProgress(0);
					tvShowTime.setText("00:00h");
				}
				// Command 9 passes the new timer state to the service: 1 for on, 0 for off.
				sendCommand(9, deviceInfo.isEnableTimer() ? 1 : 0);
			}
		} else if ("bluetooth.music.action.btSpeaker".equals(action)) {
			int type = ((Bundle) objects[0]).getInt("result");
			// Result 0 shows the failure toast and closes the screen; 1 or 2 reopen A2DP and
			// return true; any other value returns false.
			if (type == 0) {
				ToastUtils.show(R.string.music_bt_speaker_fail);
				finish();
				return false;
			}
			if (type == 1 || type == 2) {
				openA2DP();
				return true;
			}
			return false;
		}
		return super.requestSuccess(action, objects);
	}

	private class MusicReceiver extends BroadcastReceiver {

		private Context context;
		/**
		 * Keeps regist and unregist from acting twice; unregistering a receiver that is not
		 * registered would throw.
		 */
		private boolean isRegist;

		public MusicReceiver(Context context) {
			this.context = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A timer-end broadcast queries the device again, and the reply goes through
			// requestSuccess just like the one from initData.
			if (intent.getAction().equals("bluetooth.music.action.timerEnd")) {
				if (proxy != null) {
					if (SppManager.getInstance().isConnect()) {
						proxy.request("bluetooth.music.action.queryStatus", AppBytes.queryMusicInfo(), true);
					} else {
						globalPool.getApplication().requestConnectFail(mContext);
					}
				}
			}
		}

		public void regist() {
			if (!isRegist) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("bluetooth.music.action.timerEnd");
				context.registerReceiver(this, filter);
				isRegist = true;
			}
		}

		public void unregist() {
			if (isRegist) {
				context.unregisterReceiver(this);
				isRegist = false;
			}
		}

	}
}
