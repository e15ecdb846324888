package com.obbetia.connect.lightup.service;

import android.annotation.SuppressLint;

public class ToTime{
    @SuppressLint("DefaultLocale")
	public static String toTime(int time) {
		// Input is milliseconds and minutes wrap at 60, so 3725000 gives "02:05".
		int allSecond = time/1000;

		int second = allSecond % 60;
		int minute = (allSecond / 60) % 60;
		int hours = minute/60;

		String minuteFinalResult = String.format("%02d", minute);
		String secondFinalResult = String.format("%02d", second);

		return  minuteFinalResult + ":" + secondFinalResult;
	}
}
