/*
 * Runs a foreground music player controlled by MusicCmd objects in the "cmd" extra of start
 * intents, and reports state by broadcasting MusicCmd replies. onStartCommand dispatches each
 * command to playMusic, pauseMusic, stopMusic, track stepping, seeking, the sleep-timer listener
 * or an A2DP connection attempt. One MediaPlayer and one MusicInfo record are shared by all paths.
 * Only REQUEST_PLAYER_STATUS creates musicInfo, so it must come before play commands; playMusic
 * does nothing while musicInfo is null. While playing, a Timer broadcasts the position each
 * second, and audio focus and the media-button receiver are held.
 */
package com.obbetia.connect.lightup.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity_finish.MainActivity;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.MusicInfo;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.receiver.MusicReceiver;
import com.obbetia.connect.lightup.request.LoopReceiver;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.AutoConnect;
import com.obbetia.connect.lightup.util.MusicMediaHelper;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.obbetia.connect.lightup.utils.ToastUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, LoopReceiver.LoopCallBack {

	private MediaPlayer player;
	private MusicInfo musicInfo;
	private Timer timer = null;
	public static List<AudioInfo> playMusicList;

	/**
	 * Set by connectHandler, and cleared on destroy and when the sleep timer ends.
	 */
	public static boolean isConnectA2DP = false;
	AudioManager mAudioManager;
	AutoConnect mAutoConnect = null;

	/**
	 * Set when a sleep-timer end is handled and cleared by playMusic, so each timer end pauses at
	 * most once.
	 */
	public static boolean isTimerEnd = false;
	/**
	 * Runs on the Timer thread. It copies player to a local so that stopMusic nulling the field
	 * cannot cause a null dereference between the check and the call. It catches
	 * IllegalStateException for a player released mid-call.
	 */
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			MediaPlayer p = player;
			try {
				if (p != null && p.isPlaying()) {
					int curDuration = p.getCurrentPosition();
					sendCommand(MusicCmd.MUSIC_PALY_DURATION, curDuration);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * isConnectA2DP becomes true only when the message is 1000 and AutoConnect still reports a
	 * link. The reply is OPEN_A2DP_MODE with 1000 or 10001, and any exception counts as the second
	 * case.
	 */
	private Handler connectHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			try {
				isConnectA2DP = (msg.what == 1000) && (mAutoConnect != null)
						&& (mAutoConnect.isA2dpConnected());

				sendCommand(MusicCmd.OPEN_A2DP_MODE, isConnectA2DP ? 1000
						: 10001);
			} catch (Exception e) {
				e.printStackTrace();
				sendCommand(MusicCmd.OPEN_A2DP_MODE, 10001);
			}
		}

	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate() {
		super.onCreate();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Stores the MAC of the current SPP link; onDestroy resets the stored value to empty.
		if (SppManager.getInstance().isConnect()) {
			SpUtil.put(globalPool.mContext, "music_mac", SppManager.getInstance()
					.getMac());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onDestroy() {
		stopMusic();
		super.onDestroy();
		// Drops pending connect results so none are broadcast after teardown.
		connectHandler.removeCallbacksAndMessages(null);
		if (mAutoConnect != null) {
			try {
				mAutoConnect.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAutoConnect = null;
		}

		isConnectA2DP = false;
		
		clearAudioFocus(focusChangeListener);
		unregistReceiver();
		stopForeground(true);

		Log.d("MusicPlayService",
				"服务关闭=============================================================================================");
		SpUtil.put(globalPool.mContext, "music_mac", "");

	}
	

	 @SuppressWarnings("deprecation")
	private void clearAudioFocus(OnAudioFocusChangeListener focusChangeListener2) {
		mAudioManager.abandonAudioFocus(focusChangeListener2);
	}

	private void unregistReceiver() {
		if (isRegist) {
			ComponentName rec = new ComponentName(getPackageName(),
					MusicReceiver.class.getName());
			mAudioManager.unregisterMediaButtonEventReceiver(rec);
			isRegist = false;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each command re-posts the foreground notification before dispatching, including a
		// restart with a null intent.
		Notification notification = new Notification(R.drawable.logo,
				getString(R.string.app_real_name), System.currentTimeMillis());
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);
		notification.setLatestEventInfo(this,
				getString(R.string.app_real_name), getString(R.string.menu_item_2),
				pendingintent);
		startForeground(273, notification);

		if (intent != null) {
			MusicCmd cmd = (MusicCmd) intent.getSerializableExtra("cmd");
			switch (cmd.getCommand()) {
			case MusicCmd.REQUEST_PLAYER_STATUS:
				// The default record has the timer off, time 10, playing false, the helper's
				// initial item and progress 0. An existing record only refreshes its play flag.
				// The timer-end listener is then registered and the record is returned.
				if (musicInfo == null || player == null) {
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setEnableTimer(false);
					musicInfo.setTime(10);
					musicInfo.setPlay(false);
					musicInfo.setMusicItem(MusicMediaHelper.getInstance().initMusic());
					musicInfo.setMusicProgress(0);
					this.musicInfo = musicInfo;
				} else {
					musicInfo.setPlay(player != null && player.isPlaying());
				}
				startLoop();
				sendCommand(MusicCmd.RETURN_PLAYER_STATUS, musicInfo);
				break;

			case MusicCmd.PLAY_MUSIC:
				// With a param, its first element is the AudioInfo to load, and the track is
				// reloaded. Without params, the player is rebuilt only if none exists; otherwise
				// the current track resumes.
				Object[] obs = cmd.getParams();
				if (obs.length > 0) {
					AudioInfo item = (AudioInfo) obs[0];
					if (musicInfo != null) {
						musicInfo.setMusicItem(item);
					}
					playMusic(true);
				} else {
					playMusic(player == null);
				}

				break;
			case MusicCmd.PAUSE_MUSIC:
				Log.d("MusicPlayService", "MusicCmd.PAUSE_MUSIC");
				pauseMusic();
				break;
			case MusicCmd.STOP_MUSIC:
				stopMusic();
				break;
			case MusicCmd.NEXT_MUSIC:
				nextMusic(true);
				break;
			case MusicCmd.PERIOUS_MUSIC:
				periousMusic(true);
				break;
			case MusicCmd.ADJUST_PROGRESS_MUSIC:
				Object[] params = cmd.getParams();
				// Stored in the record and passed to seekTo, which takes milliseconds.
				int progress = (Integer) params[0];
				if (player != null && musicInfo != null) {
					musicInfo.setMusicProgress(progress);
					player.seekTo(progress);
				}
				break;

			case MusicCmd.ENABLE_TIMER:
				Object[] para = cmd.getParams();
				int en = (Integer) para[0];
				// Only 1 enables; any other value disables and unregisters the timer-end listener.
				boolean enable = (en == 1);
				if (musicInfo != null) {
					musicInfo.setEnableTimer(enable);
					if (enable) {
						startLoop();
					} else {
						stopLoop();
					}
				}
				break;
			case MusicCmd.OPEN_A2DP_MODE:
				// Without a MAC from the SPP link, failure is reported at once.
				String mac = SppManager.getInstance().getMac();
				if (mac == null) {
					sendCommand(MusicCmd.OPEN_A2DP_MODE, 10001);
					break;
				}
				// Created once and reused; it receives connectHandler, which produces the reply.
				if (mAutoConnect == null) {
					mAutoConnect = new AutoConnect(MusicPlayService.this, connectHandler);
				}

				boolean isConnect = false;

				try {
					isConnect = mAutoConnect.isA2dpConnected();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (isConnect == false) {
					BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
					mAutoConnect.startConnect(bluetoothDevice);
				} else {
					// An existing connection is routed through the handler, so the reply uses the
					// same path as a fresh connect.
					connectHandler.sendEmptyMessage(1000);
				}
				break;
			case MusicCmd.START_MUSIC_IN_EXIST:
				// Resumes the existing player without reloading its source.
				if (player != null && musicInfo != null) {
					playMusic(false);
				}
				break;
			case MusicCmd.MUSIC_PLAY_SWITCH:
				if (player != null && musicInfo != null) {
					if (player.isPlaying()) {
						pauseMusic();
						Log.d("MusicPlayService","MUSIC_PLAY_SWITCH" );
					} else {
						playMusic(false);
					}
				}
				break;
			case MusicCmd.MUSIC_PAUSE_TOP:
				Log.d("MusicPlayService", "MusicCmd.MUSIC_PAUSE_TOP");
				// Pauses and rewinds to 0, but only when something is playing.
				if (player != null && musicInfo != null) {
					if (player.isPlaying()) {
						pauseMusic();
						player.seekTo(0);
					}
				}
				break;
			}
		}
		return super.onStartCommand(intent, 1, startId);
	}

	/**
	 * Needs a record whose item has a non-empty URL; otherwise it only logs. The player and the
	 * position timer are created lazily once. With isReset, the source is reloaded asynchronously
	 * and onPrepared starts it. Without it, playback resumes at once, but only if audio focus is
	 * granted. The PLAY_MUSIC broadcast is then sent and the song id is stored.
	 */
	private void playMusic(boolean isReset) {
		if (musicInfo != null && musicInfo.getMusicItem() != null
				&& !TextUtils.isEmpty(musicInfo.getMusicItem().getUrl())) {
			if (player == null) {
				player = new MediaPlayer();
				player.setOnPreparedListener(this);
				player.setOnErrorListener(this);
				player.setOnCompletionListener(this);
			}
			if (timer == null) {
				timer = new Timer();
				// First tick after 100 ms, then every 1000 ms.
				timer.schedule(task, 100, 1000);
			}
			if (isReset) {
				// reset returns the player to idle, so setDataSource is legal even while a track
				// is playing.
				player.reset();
				try {
					player.setDataSource(musicInfo.getMusicItem().getUrl());
					player.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed load is reported as a pause, and audio focus is released.
					pauseMusic();
				}
			} else {
				if (!registMedia()) {
					return;
				}
				player.start();
				if (musicInfo != null) {
					musicInfo.setPlay(true);
					sendCommand(MusicCmd.PLAY_MUSIC, musicInfo);
					if (musicInfo.getMusicItem() != null) {
						SpUtil.put(getApplicationContext(), "music.songId", musicInfo.getMusicItem().getSongid());
					}
				}
			}

			// Re-arms the sleep timer so its next end pauses again.
			isTimerEnd = false;
		}
		Log.d("MusicPlayService","开始播放音乐 =============================================================================================" );
	}

	private OnAudioFocusChangeListener focusChangeListener = new OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// Only a permanent loss pauses and abandons focus; transient losses are just logged.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				Log.d("MusicPlayService", "AUDIOFOCUS_LOSS_TRANSIENT");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				clearAudioFocus(this);
				pauseMusic();
				Log.d("MusicPlayService", "AUDIOFOCUS_LOSS");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				Log.d("MusicPlayService", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				Log.d("MusicPlayService", "AUDIOFOCUS_GAIN");
				// Re-requests focus; the media-button receiver is registered only while isRegist is false.
				registMedia();
			}
		}
	};

	/**
	 * Keeps register and unregister of the media-button receiver to one each.
	 */
	@SuppressWarnings("deprecation")
	private boolean isRegist = false;
	/**
	 * Returns false when focus is refused; playMusic(false) then skips start. onPrepared ignores
	 * the result.
	 */
	private boolean registMedia() {
		boolean res = true;
		int result = mAudioManager.requestAudioFocus(focusChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			if (!isRegist) {
				ComponentName rec = new ComponentName(getPackageName(),
						MusicReceiver.class.getName());
				mAudioManager.registerMediaButtonEventReceiver(rec);
				isRegist = true;
			}
		} else {
			res = false;
		}
		return res;
	}

	
	
	/**
	 * MUSIC_PAUSE is broadcast even if nothing was playing. The record's time resets to 0 and its
	 * timer is disabled. The media-button receiver stays registered.
	 */
	private void pauseMusic() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		sendCommand(MusicCmd.MUSIC_PAUSE);

		if (musicInfo != null) {
			musicInfo.setPlay(false);
			musicInfo.setTime(0);
			musicInfo.setEnableTimer(false);
		}
		clearAudioFocus(focusChangeListener);
		Log.d("MusicPlayService","暂停播放音乐 =============================================================================================" );
	}

	/**
	 * Releases the player, cancels the position timer and task, and drops the timer-end listener,
	 * then ends the service. onDestroy calls this again; by then the player, timer and listener
	 * fields are null, so only stopSelf repeats.
	 */
	private void stopMusic() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			// The record is dropped only when a player existed.
			musicInfo = null;
		}

		if (timer != null) {
			if (task != null) {
				task.cancel();
				task = null;
			}
			timer.cancel();
			timer = null;
		}

		if (loopReceiver != null) {
			loopReceiver.unregist();
			loopReceiver = null;
		}
		stopSelf();
		Log.d("MusicPlayService","停止播放音乐 =============================================================================================" );
	}

	/**
	 * isClick is true for a user command and false on track completion. A null result from the
	 * helper means nothing to play, so the service pauses.
	 */
	private void nextMusic(boolean isClick) {
		if (musicInfo != null && musicInfo.getMusicItem() != null) {
			AudioInfo info = MusicMediaHelper.getInstance().next(isClick);
			if (info == null) {
				pauseMusic();
			} else {
				musicInfo.setMusicItem(info);
				playMusic(true);
			}
		}
	}

	private void periousMusic(boolean isClick) {
		if (musicInfo != null && musicInfo.getMusicItem() != null) {
			AudioInfo info = MusicMediaHelper.getInstance().perious(isClick);
			if (info == null) {
				pauseMusic();
			} else {
				musicInfo.setMusicItem(info);
				playMusic(true);
			}
		}
	}

	/**
	 * Varargs become params; with no extra arguments params is an empty array, not null.
	 */
	public void sendCommand(int command, Object... objects) {
		MusicCmd musicCmd = new MusicCmd();
		musicCmd.setCommand(command);
		musicCmd.setParams(objects);

		Intent intent = new Intent(MusicCmd.SERVICE_TO_ACTIVITY_ACTION);
		intent.putExtra("cmd", musicCmd);
		sendBroadcast(intent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Reached after prepareAsync; starts even if the focus request was refused.
		registMedia();
		mp.start();
		if (musicInfo != null) {
			musicInfo.setPlay(true);
			sendCommand(MusicCmd.PLAY_MUSIC, musicInfo);
			if (musicInfo.getMusicItem() != null) {
				SpUtil.put(getApplicationContext(), "music.songId", musicInfo.getMusicItem().getSongid());
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtils.show("Play Error!");
		// Returning false makes MediaPlayer call onCompletion next, so an error advances to the
		// next track.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Automatic advance passes isClick as false.
		nextMusic(false);
	}

	private LoopReceiver loopReceiver;

	public void startLoop() {
		// The receiver is built once for the sleep-timer end action; each call registers it again.
		if (loopReceiver == null) {
			loopReceiver = new LoopReceiver(this,
					new String[] { "bluetooth.music.action.timerEnd" }, this, false);
		}
		loopReceiver.regist();
	}

	public void stopLoop() {
		// Unregisters but keeps the object, so startLoop can reuse it.
		if (loopReceiver != null) {
			loopReceiver.unregist();
		}
	}

	@Override
	public void receive(String action, Bundle data) {
		if ("bluetooth.music.action.timerEnd".equals(action)) {
			Log.d("MusicPlayService","MUSIC_SLEEP_TIMER_END_ACTION音乐结束" );
			// Pauses only once per timer end, and clears the A2DP flag either way.
			if (!isTimerEnd) {
				isTimerEnd = true;
				pauseMusic();
			}
			isConnectA2DP = false;
		}
	}

	@Override
	public byte[] getSendData() {
		return null;
	}
}
