// Stands in for BluetoothKit's SearchRequest (not served by any registry).
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The search tasks, run one after another in the order they were added: a classic discovery or
 * a BLE scan, each for its duration in milliseconds.
 */
public class SearchRequest {

    static final int TYPE_CLASSIC = 1;
    static final int TYPE_BLE = 2;

    final List<int[]> tasks;

    private SearchRequest(Builder builder) {
        tasks = new ArrayList<>(builder.tasks);
    }

    public static class Builder {

        private final List<int[]> tasks = new ArrayList<>();

        public Builder searchBluetoothClassicDevice(int duration) {
            tasks.add(new int[]{TYPE_CLASSIC, duration});
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration) {
            tasks.add(new int[]{TYPE_BLE, duration});
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }
}
