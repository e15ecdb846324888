/*
 * Defines the serializable message passed between the playback service and its clients: an integer
 * command code plus an untyped params array. The service reads one from a start intent's "cmd"
 * extra and broadcasts replies the same way; PLAY_MUSIC and OPEN_A2DP_MODE travel in both
 * directions.
 */
package com.obbetia.connect.lightup.service;

import java.io.Serializable;

public class MusicCmd implements Serializable {


	public static final int REQUEST_PLAYER_STATUS = 0;
	public static final int PLAY_MUSIC = 1;
	public static final int PAUSE_MUSIC = 2;
	public static final int STOP_MUSIC = 3;
	public static final int NEXT_MUSIC = 4;
	public static final int PERIOUS_MUSIC = 5;
	public static final int ADJUST_PROGRESS_MUSIC = 6;
	public static final int ENABLE_TIMER = 9;
	public static final int MUSIC_PALY_DURATION = 13;
	public static final int RETURN_PLAYER_STATUS = 16;
	public static final int OPEN_A2DP_MODE = 18;
	public static final int PLAY_EXCEPTION = 17;
	public static final int MUSIC_PAUSE = 11;
	public static final int MUSIC_STOP = 12;
	public static final int START_MUSIC_IN_EXIST = 100;
	public static final int MUSIC_PLAY_SWITCH = 101;
	public static final int MUSIC_PAUSE_TOP = 102;
	
	/**
	 * Action of the broadcasts that MusicPlayService.sendCommand sends back to listeners.
	 */
	public static final String SERVICE_TO_ACTIVITY_ACTION = "com.digirun.light.music.receiver";

	private int command;

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	/**
	 * Meaning depends on the command; for example, ADJUST_PROGRESS_MUSIC expects an Integer first.
	 */
	private Object[] params;

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
