/*
 * Checks TimeUtils' alarm display strings and its next-ring calculation, with and without a
 * reminder lead in minutes. Rings are built from the current clock. Each expected value is a
 * whole-minute Calendar shifted by days, so a ring that crosses midnight still gets the right
 * weekday bit.
 */
package com.obbetia.connect.lightup.utils;

import com.obbetia.connect.lightup.model.AlarmInfo;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * The time rules the alarm screens, the home screens and the bedtime reminder rest on. Alarm
 * times are placed relative to the real clock, which TimeUtils reads.
 */
public class TimeUtilsTest {

    private static final String[] WEEKS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    private static Calendar minutesFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    private static Calendar plusDays(Calendar calendar, int days) {
        // Works on a clone so the caller's Calendar stays usable as the base for other
        // expectations.
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    private static int dayBit(Calendar calendar) {
        // Sunday is bit 0; for example, Tuesday (DAY_OF_WEEK 3) gives 1 << 2 = 0x04.
        return 1 << (calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    private static AlarmInfo alarm(int hour, int min, int days) {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setHour(hour);
        alarm.setMin(min);
        alarm.setDays(days);
        alarm.setEnable(true);
        return alarm;
    }

    private static AlarmInfo alarm(Calendar at, int days) {
        return alarm(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), days);
    }

    @Test
    public void alarmTimeIn24And12Hours() {
        assertEquals("00:05", TimeUtils.getAlarmTimeAmPm(alarm(0, 5, 0), true));
        // In 12-hour form hour 0 reads as 12 and hour 13 as 01, with no AM or PM text.
        assertEquals("12:05", TimeUtils.getAlarmTimeAmPm(alarm(0, 5, 0), false));
        assertEquals("12:00", TimeUtils.getAlarmTimeAmPm(alarm(12, 0, 0), false));
        assertEquals("13:07", TimeUtils.getAlarmTimeAmPm(alarm(13, 7, 0), true));
        assertEquals("01:07", TimeUtils.getAlarmTimeAmPm(alarm(13, 7, 0), false));
    }

    @Test
    public void dayStringFollowsTheWeekdayMask() {
        // Bit 0 is Sunday, bit 1 Monday ... bit 6 Saturday; the names come Monday first.
        assertEquals("Mon Sun", TimeUtils.getDayString(null, 0x03, WEEKS, false));
        // 0x44 sets bits 2 and 6, Tuesday and Saturday; two names stay on one line even with
        // wrapping on.
        assertEquals("Tue Sat", TimeUtils.getDayString(null, 0x44, WEEKS, true));
        assertEquals("", TimeUtils.getDayString(null, 0, WEEKS, false));
        assertEquals("Mon Tue Wed Thu Fri Sat Sun", TimeUtils.getDayString(null, 0x7F, WEEKS, false));
        // The details screens let a long list wrap onto a second line.
        assertEquals("Mon Tue Wed Thu\nFri Sat Sun", TimeUtils.getDayString(null, 0x7F, WEEKS, true));
    }

    @Test
    public void nextAlarmLaterTodayOrOnTheNextSetDay() {
        Calendar later = minutesFromNow(60);
        assertEquals(later.getTimeInMillis(), TimeUtils.getTimeMillis(alarm(later, dayBit(later))));
        Calendar twoDaysOn = plusDays(later, 2);
        // The hour and minute are the same, but only the weekday two days on is set, so today is
        // skipped.
        assertEquals(twoDaysOn.getTimeInMillis(), TimeUtils.getTimeMillis(alarm(later, dayBit(twoDaysOn))));
    }

    @Test
    public void passedAlarmSetForOneDayComesRoundNextWeek() {
        Calendar earlier = minutesFromNow(-60);
        // The single set day is today and the time has passed, so the next ring is a week later.
        assertEquals(plusDays(earlier, 7).getTimeInMillis(),
                TimeUtils.getTimeMillis(alarm(earlier, dayBit(earlier))));
    }

    @Test
    public void alarmWithNoDaySetRingsTheNextTimeRound() {
        Calendar earlier = minutesFromNow(-60);
        // With no day set, a time that has passed rings tomorrow.
        assertEquals(plusDays(earlier, 1).getTimeInMillis(), TimeUtils.getTimeMillis(alarm(earlier, 0)));
    }

    @Test
    public void reminderThatFiresNowIsNextDueADayLater() {
        // The reminder 30 minutes before this ring is due in the current minute, as when it fires.
        Calendar ring = minutesFromNow(30);
        // The result is the ring time, not the reminder time, and a reminder in the current minute
        // counts as passed.
        assertEquals(plusDays(ring, 1).getTimeInMillis(), TimeUtils.getTimeMillis(alarm(ring, 0), 30));
    }

    @Test
    public void reminderLeadTimeSkipsARingWhoseReminderHasPassed() {
        Calendar later = minutesFromNow(60);
        AlarmInfo alarm = alarm(later, dayBit(later));
        assertEquals(later.getTimeInMillis(), TimeUtils.getTimeMillis(alarm, 30));
        // A 30-minute lead leaves the reminder half an hour ahead, so today's ring counts. A
        // 120-minute lead would put it an hour ago, so the ring moves to next week.
        assertEquals(plusDays(later, 7).getTimeInMillis(), TimeUtils.getTimeMillis(alarm, 120));
    }
}
