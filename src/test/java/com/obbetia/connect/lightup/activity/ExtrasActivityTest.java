/*
 * Checks the drawer's More entry end to end through Host steps, from the launched app to the web
 * view's loaded URL. It then opens the asset itself to confirm the file is there.
 */
package com.obbetia.connect.lightup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/**
 * The More page, opened from the drawer of the saved-device screen, shows the page from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasActivityTest {

    @Test
    public void drawerMoreLoadsTheAssetPage() throws Exception {
        Host host = new Host(null);
        host.launch();
        host.step("tap btnSlidMenu");
        // Gives the drawer a moment to open before its More row is tapped.
        host.step("wait 1");
        String s = host.step("tap More");
        assertTrue(s, s.contains("screen: ExtrasActivity"));
        WebView webView = host.top().findViewById(R.id.webView);
        assertEquals("file:///android_asset/more.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = host.top().getAssets().open("more.html")) {
            // read() returns -1 at end of file, so this fails for an empty or missing page.
            assertTrue(page.read() > 0);
        }
    }
}
