package com.obbetia.connect.lightup.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.InjectView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.BaseActivity;

public class More4Activity extends BaseActivity {
    private static String TAG = More4Activity.class.getSimpleName();
    @InjectView(R.id.drawer_toggle)
    ImageView drawer_toggle;

    @InjectView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more4);
    }

    @Override
    protected void initData() {
        initWebView();
    }

    @Override
    protected void initSetListeners() {
        // Hidden so this screen shows no drawer toggle.
        drawer_toggle.setVisibility(View.GONE);
    }

    private void initWebView(){
        WebSettings wSet = webView.getSettings();
        // JavaScript is on for the local page. A wide viewport with overview mode fits the page to
        // the screen width.
        wSet.setJavaScriptEnabled(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setLoadWithOverviewMode(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setTextSize(WebSettings.TextSize.LARGER);
        // Loads a page bundled in the app assets. Its file name comes from the html_name string
        // resource.
        webView.loadUrl("file:///android_asset/" + getString(R.string.html_name));
    }

}
