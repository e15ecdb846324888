/*
 * Checks the WL90 payloads both ways. WL90Bytes builds the byte arrays sent for settings, an
 * alarm, an alarm query and a clock push. SettingInfo, AlarmInfo and RadioInfo parse the lamp's
 * reply payloads through build and buildContain. Each round trip reuses the sent array and
 * overwrites only its leading code bytes, so the layout written and the layout read are shown to
 * match.
 */
package com.obbetia.connect.lightup.devices.wl90;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.RadioInfo;
import com.obbetia.connect.lightup.model.SettingInfo;

import org.junit.Test;

import java.util.Calendar;

/**
 * The WL90 payload rules the screens rest on: what WL90Bytes sends and how the models read the
 * lamp's replies (framing aside).
 */
public class WL90BytesTest {

    /**
     * Narrows each int to its low eight bits, so the tests can write unsigned hex such as 0xF7,
     * which is stored as the byte -9.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    public void settingsGoOutWithKeySoundAndFadeInvertedAndReadBackTheSame() {
        SettingInfo info = new SettingInfo();
        info.setDisplay(2);
        info.setDate(1);
        info.setTime(0);
        info.setFeedback(true);
        info.setFade(false);
        // display, 12/24 h, clock source, then key sound and fade with 0 meaning on.
        byte[] sent = WL90Bytes.updateDeviceSetting(info);
        // Display 2, 12/24 h 1 and clock source 0 are copied as they are; feedback true becomes
        // 0x00 and fade false becomes 0x01.
        assertArrayEquals(bytes(0x02, 0x02, 0x01, 0x00, 0x00, 0x01), sent);

        // The lamp's E2 reply carries the same bytes after its code.
        sent[0] = (byte) 0xE2;
        SettingInfo back = new SettingInfo();
        // The second argument is taken as the record id, as the next assertion shows.
        back.build("mac", 4, sent);
        assertEquals(4, back.getId());
        assertEquals(2, back.getDisplay());
        assertEquals(1, back.getDate());
        assertEquals(0, back.getTime());
        assertTrue(back.isFeedback());
        assertFalse(back.isFade());
    }

    @Test
    public void alarmGoesOutMinuteBeforeHourAndAQueryReplyIsReadBack() {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setAlarmId(WL90Bytes.ALARM_2_ID);
        alarm.setEnable(true);
        alarm.setHour(6);
        alarm.setMin(45);
        alarm.setDays(0x22);
        alarm.setTone(3);
        alarm.setVolume(7);
        alarm.setSnooze(1);
        alarm.setSunriseEnable(true);
        alarm.setSunrise(30);
        alarm.setLight(80);
        byte[] sent = WL90Bytes.updateAlarm(alarm);
        // Minute 45 comes before hour 6, and sunrise enabled is sent as 0x01, followed by its 30
        // and the light level 80.
        assertArrayEquals(bytes(0x03, 0x07, 0x01, 45, 6, 0x22, 3, 7, 1, 0x01, 30, 80), sent);

        // A query sets bit 0x80 on the id, and the reply keeps it; reading it back drops it.
        assertArrayEquals(bytes(0x03, 0x87), WL90Bytes.requestAlarm(WL90Bytes.ALARM_2_ID));
        sent[0] = (byte) 0xF3;
        // 0x87 is the alarm id 0x07 with the query bit 0x80 set, as a reply to requestAlarm
        // carries it.
        sent[1] = (byte) 0x87;
        AlarmInfo back = new AlarmInfo();
        back.build("mac", 9, sent);
        assertEquals(7, back.getAlarmId());
        assertTrue(back.isEnable());
        assertEquals(6, back.getHour());
        assertEquals(45, back.getMin());
        assertEquals(0x22, back.getDays());
        assertTrue(back.isSunriseEnable());
        assertEquals(80, back.getLight());
    }

    @Test
    public void timePushIsSecondsFirstWithSundayZeroAndATwoDigitYear() {
        Calendar before;
        byte[] sent;
        Calendar after;
        do {
            before = Calendar.getInstance();
            sent = WL90Bytes.updateDeviceTime();
            after = Calendar.getInstance();
        } while (before.get(Calendar.MINUTE) != after.get(Calendar.MINUTE));
        assertEquals(8, sent.length);
        assertEquals(0x01, sent[0]);
        assertEquals(before.get(Calendar.MINUTE), sent[2]);
        assertEquals(before.get(Calendar.HOUR_OF_DAY), sent[3]);
        // Calendar counts Sunday as 1, so subtracting SUNDAY gives Sunday 0 through Saturday 6.
        // The month is shifted from Calendar's 0-based count, and the year is sent as its offset
        // from 2000.
        assertEquals(before.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, sent[4]);
        assertEquals(before.get(Calendar.DATE), sent[5]);
        assertEquals(before.get(Calendar.MONTH) + 1, sent[6]);
        assertEquals(before.get(Calendar.YEAR) - 2000, sent[7]);
    }

    @Test
    public void radioStateAndPresetListAreReadFromTheLampsReplies() {
        // F7: on, preset 3 (1-based on the lamp, 0-based in the app), 101.7 MHz, volume, timer.
        RadioInfo radio = new RadioInfo();
        // Bytes 0x03 and 0xF9 form the big-endian value 0x03F9 = 1017, the frequency in tenths of
        // a MHz; 0x07 is the volume and 0x0A the timer of 10.
        radio.build("mac", 2, bytes(0xF7, 0x01, 0x03, 0x03, 0xF9, 0x07, 0x01, 0x0A));
        assertTrue(radio.isEnabled());
        assertEquals(2, radio.getChannel());
        assertEquals(1017, radio.getFrequency());
        assertEquals(7, radio.getRadioVolume());
        assertTrue(radio.isTimerEnabled());
        assertEquals(10, radio.getTime());

        // F4: ten big-endian presets after the on byte; only a reply for list 1 is taken.
        byte[] presets = new byte[26];
        presets[0] = (byte) 0xF4;
        presets[1] = (byte) 0x81;
        for (int i = 0; i < 10; i++) {
            // Frequencies 875 to 1775 each need two bytes, so each is split into a high byte (875
            // >> 8 = 3) and a low byte (875 & 0xFF = 0x6B), which buildContain joins again.
            int frequency = 875 + i * 100;
            presets[3 + i * 2] = (byte) (frequency >> 8);
            presets[4 + i * 2] = (byte) frequency;
        }
        // Index 23, the byte right after the twenty preset bytes at indexes 3 to 22, is read as
        // the volume.
        presets[23] = 5;
        RadioInfo list = new RadioInfo();
        list.buildContain("mac", 0, presets);
        assertEquals("875,975,1075,1175,1275,1375,1475,1575,1675,1775", list.getFrequencies());
        assertEquals(5, list.getRadioVolume());
        // With the list byte changed from 0x81 to 0x02, buildContain ignores the presets and
        // getFrequencies stays null.
        presets[1] = 0x02;
        RadioInfo other = new RadioInfo();
        other.buildContain("mac", 0, presets);
        assertNull(other.getFrequencies());
    }
}
