package com.obbetia.connect.lightup.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obbetia.connect.lightup.model.AlarmInfo;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    @SuppressLint("DefaultLocale")
	public static String millis2HourSynxMinSec(long time) {
		// Input is milliseconds. Hours show only from one hour up, so 3725000 gives "01:02:05"
		// and 125000 gives "02:05".
		long allSecond = time/1000;

		long second = allSecond % 60;
		long minute = (allSecond / 60) % 60;
		long hours = allSecond / 3600;

		String minuteFinalResult = String.format("%02d", minute);
		String secondFinalResult = String.format("%02d", second);

		return  (hours > 0 ? String.format("%02d", hours) + ":" : "") + minuteFinalResult + ":" + secondFinalResult;
	}

    /**
     * Minutes as hours and minutes, both with two digits: 90 gives "01:30".
     */
    public static String toHourMin(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * As toHourMin, but the hour has no leading zero: 30 gives "0:30".
     */
    public static String toHourMinNotZero(int minutes) {
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The alarm's time as "hh:mm". On the 12-hour clock 0 shows as 12 and 13 as 1; the callers add
     * AM or PM from getHour().
     */
    public static String getAlarmTimeAmPm(AlarmInfo alarm, boolean is24Hour) {
        int hour = alarm.getHour();
        if (!is24Hour) {
            hour = hour % 12 == 0 ? 12 : hour % 12;
        }
        return String.format(Locale.US, "%02d:%02d", hour, alarm.getMin());
    }

    /**
     * Names the days set in the mask, in the order of weeks (Monday first, Sunday last). Bit 0 is
     * Sunday, bit 1 Monday up to bit 6 Saturday. With wrap, more than four days go on two lines.
     */
    public static String getDayString(Context context, int days, String[] weeks, boolean wrap) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0; i < weeks.length; i++) {
            if ((days & (1 << ((i + 1) % 7))) != 0) {
                if (count > 0) {
                    sb.append(wrap && count == 4 && Integer.bitCount(days & 0x7F) > 4 ? "\n" : " ");
                }
                sb.append(weeks[i]);
                count++;
            }
        }
        return sb.toString();
    }

    public static long getTimeMillis(AlarmInfo alarm) {
        return getTimeMillis(alarm, 0);
    }

    /**
     * Time in millis of the alarm's next ring, seconds zeroed. A ring counts only when its time less
     * beforeMinutes is after the current moment, so a reminder that fires now is next due a day or
     * more later. The day bits are as in getDayString (Calendar.DAY_OF_WEEK - 1); an alarm with no day
     * set rings the next time its hour comes round.
     */
    public static long getTimeMillis(AlarmInfo alarm, int beforeMinutes) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int days = alarm.getDays() & 0x7F;
        // Today and the seven days after it, so a ring set only for today and already past comes
        // round a week later.
        for (int i = 0; i <= 7; i++) {
            calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            calendar.set(Calendar.MINUTE, alarm.getMin());
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if ((days == 0 || (days & (1 << day)) != 0)
                    && calendar.getTimeInMillis() - beforeMinutes * 60000L > now.getTimeInMillis()) {
                break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
