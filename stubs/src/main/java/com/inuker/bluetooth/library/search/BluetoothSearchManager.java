// Stands in for BluetoothKit's BluetoothSearchManager (not served by any registry): classic
// discovery through BluetoothAdapter.startDiscovery and ACTION_FOUND, BLE through
// BluetoothLeScanner.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.search.response.BluetoothSearchResponse;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * One search at a time; a new search cancels the one running. Call on the main thread; the
 * response is called there too.
 */
@SuppressWarnings("MissingPermission")
public class BluetoothSearchManager {

    private static final String TAG = BluetoothSearchManager.class.getSimpleName();

    private static Search sSearch;

    public static void search(SearchRequest request, BluetoothSearchResponse response) {
        stopSearch();
        sSearch = new Search(request, response);
        sSearch.start();
    }

    public static void stopSearch() {
        if (sSearch != null) {
            Search search = sSearch;
            sSearch = null;
            search.cancel();
        }
    }

    private static class Search implements Runnable {

        private final LinkedList<int[]> tasks;
        private final BluetoothSearchResponse response;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        private int[] task;
        private BluetoothLeScanner scanner;
        private boolean receiverRegistered;

        private final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        found(new SearchResult(device, rssi, intent.getStringExtra(BluetoothDevice.EXTRA_NAME)));
                    }
                }
            }
        };

        private final ScanCallback leCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onLeResult(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onLeResult(result);
                }
            }
        };

        Search(SearchRequest request, BluetoothSearchResponse response) {
            this.tasks = new LinkedList<>(request.tasks);
            this.response = response;
        }

        void start() {
            response.onSearchStarted();
            nextTask();
        }

        private void onLeResult(final ScanResult result) {
            final String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            BluetoothContext.runOnMain(new Runnable() {
                @Override
                public void run() {
                    found(new SearchResult(result.getDevice(), result.getRssi(), name));
                }
            });
        }

        private void found(SearchResult result) {
            if (sSearch == this) {
                response.onDeviceFounded(result);
            }
        }

        /**
         * The running task's time is up.
         */
        @Override
        public void run() {
            stopTask();
            nextTask();
        }

        private void nextTask() {
            if (sSearch != this) {
                return;
            }
            task = tasks.poll();
            if (task == null) {
                sSearch = null;
                LogUtils.d(TAG, "search stopped");
                response.onSearchStopped();
                return;
            }
            boolean started = adapter != null && adapter.isEnabled();
            if (started && task[0] == SearchRequest.TYPE_CLASSIC) {
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                Context context = BluetoothContext.get();
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(classicReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(classicReceiver, filter);
                }
                receiverRegistered = true;
                started = adapter.startDiscovery();
            } else if (started) {
                scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    // The library's BLE searcher scans with BluetoothAdapter.startLeScan instead;
                    // this stub uses the newer scanner and so gets ScanResult objects, whose
                    // advertised name it passes on.
                    scanner.startScan(leCallback);
                } else {
                    started = false;
                }
            }
            LogUtils.d(TAG, "task type = " + task[0] + ", duration = " + task[1] + ", started = " + started);
            // A task that could not start ends at once (run() stops what it began).
            handler.postDelayed(this, started ? task[1] : 0);
        }

        private void stopTask() {
            handler.removeCallbacks(this);
            if (receiverRegistered) {
                receiverRegistered = false;
                BluetoothContext.get().unregisterReceiver(classicReceiver);
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
            }
            if (scanner != null) {
                try {
                    scanner.stopScan(leCallback);
                } catch (IllegalStateException e) {
                    // Bluetooth went off meanwhile: there is no scan left to stop.
                }
                scanner = null;
            }
        }

        void cancel() {
            stopTask();
            LogUtils.d(TAG, "search canceled");
            response.onSearchCanceled();
        }
    }
}
