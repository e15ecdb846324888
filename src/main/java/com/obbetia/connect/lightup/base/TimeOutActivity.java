/*
 * A base activity that gives each subclass a TimeOutRequestProxy built from itself. The proxy is
 * set before the base onCreate runs and is released in onDestroy, and initData and
 * initSetListeners are left empty.
 */
package com.obbetia.connect.lightup.base;

import android.os.Bundle;

import com.obbetia.connect.lightup.request.TimeOutRequestProxy;

public class TimeOutActivity extends BaseActivity {

    protected TimeOutRequestProxy proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //完成一些接口的代理引用，以消化掉对应的超时
        proxy = new TimeOutRequestProxy(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the proxy is destroyed and its reference cleared, so a second
        // pass finds null and does nothing.
        if (proxy != null) {
            proxy.destory();
            proxy = null;
        }
    }
}
