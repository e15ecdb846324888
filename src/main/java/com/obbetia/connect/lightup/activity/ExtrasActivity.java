/*
 * Shows an HTML page from the app's assets, named by the html_name string, in a WebView with
 * JavaScript on and the page scaled to the screen width. getLayoutId and getLogTag give the base
 * class its layout and log tag, and initView sets up the page and hides the drawer toggle.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;

/**
 * The More page: a page from the assets in a WebView. Its views are bound by
 * ExtrasActivity$$ViewBinder.
 */
public class ExtrasActivity extends ActionBarActivity {
    private static String TAG = ExtrasActivity.class.getSimpleName();
    ImageView drawer_toggle;

    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_more4;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void initView() {
        initWebView();
        // webView and drawer_toggle are both used here, so they must already be bound when
        // initView runs.
        drawer_toggle.setVisibility(View.GONE);
    }

    private void initWebView(){
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode zooms the page out so its full width fits the
        // screen.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setTextSize(WebSettings.TextSize.LARGER);
        webView.loadUrl("file:///android_asset/" + getString(R.string.html_name));
    }

}
