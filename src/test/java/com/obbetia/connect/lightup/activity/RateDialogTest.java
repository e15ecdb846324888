/*
 * Each test seeds the stored start count and then launches the app repeatedly through Host. It
 * looks for the prompt's remind text in each launch's output. Stored preferences (count, last
 * remind time, comment flag) carry over from one launch to the next within a test.
 */
package com.obbetia.connect.lightup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.host.Host;
import com.obbetia.connect.lightup.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rating prompt over the launcher: each start is counted, the 9th start prompts, from the 10th
 * on it prompts again once 7 days have passed since "remind", and never after rate or no thanks.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * Text that appears in a launch's output only while the prompt's remind button is shown.
     */
    private static final String PROMPT = "tvRemind: ";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void ninthStartPromptsAndRemindWaitsSevenDays() throws Exception {
        // A stored count of 7 makes the next launch the 8th start, so the prompt first appears at
        // the second launch.
        SpUtil.put(ApplicationContext.mContext, RateDialog.INT_PREFERENCE_USED_COUNT, 7);
        Host host = new Host(null);
        String s = host.launch();
        assertFalse(s, s.contains(PROMPT));
        assertTrue(s, s.contains("screen: AddDeviceActivity"));

        s = host.launch();
        assertTrue(s, s.contains(PROMPT));
        s = host.step("tap tvRemind");
        assertTrue(s, s.contains("screen: AddDeviceActivity"));
        assertFalse(s, s.contains(PROMPT));
        // Two launches from 7 leave the count at 9.
        assertEquals(9, SpUtil.get(ApplicationContext.mContext, RateDialog.INT_PREFERENCE_USED_COUNT, 0));

        s = host.launch();
        assertFalse("10th start, reminded just now: " + s, s.contains(PROMPT));

        // Sets the last remind back 8 days, past the 7-day wait, so the 11th start prompts.
        SpUtil.put(ApplicationContext.mContext, RateDialog.LONG_PREFERENCE_LAST_TIME, System.currentTimeMillis() - 8 * DAY);
        s = host.launch();
        assertTrue("11th start, reminded 8 days ago: " + s, s.contains(PROMPT));
        s = host.step("tap tvThanks");
        assertTrue(s, s.contains("screen: AddDeviceActivity"));
        s = host.launch();
        assertFalse("after no thanks: " + s, s.contains(PROMPT));
    }

    @Test
    public void tenthStartWithoutRemindPromptsAndRateStopsIt() throws Exception {
        // Count 9 makes this launch the 10th start, with no remind time stored.
        SpUtil.put(ApplicationContext.mContext, RateDialog.INT_PREFERENCE_USED_COUNT, 9);
        Host host = new Host(null);
        String s = host.launch();
        assertTrue("10th start, never reminded: " + s, s.contains(PROMPT));
        s = host.step("tap tvRate");
        assertTrue(s, s.contains("play.google.com/store/apps/details?id=" + ApplicationContext.mContext.getPackageName()));
        // The default true is returned only if the flag is missing; rating must have stored false.
        assertFalse((boolean) SpUtil.get(ApplicationContext.mContext, RateDialog.BOOLEAN_PREFERENCE_COMMENT, true));
        s = host.launch();
        assertFalse("after rate: " + s, s.contains(PROMPT));
    }
}
