// Stands in for BluetoothKit's BluetoothSearchResponse (not served by any registry).
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Called on the main thread: started, each device found (a device may be reported more than
 * once), then stopped when every task has run, or canceled when stopSearch came first.
 */
public interface BluetoothSearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
