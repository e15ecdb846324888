/*
 * Contract for classic requests: run against a dispatcher, or cancel.
 */
package com.inuker.bluetooth.library.connect.classic.request;

import com.inuker.bluetooth.library.connect.classic.IClassicConnectDispatcher;

public interface IClassicRequest {

    void process(IClassicConnectDispatcher dispatcher);

    void cancel();
}
