// Stands in for BluetoothKit's BleConnectOptions (not served by any registry).
package com.inuker.bluetooth.library.connect.options;

/**
 * Retry counts and timeouts (milliseconds) of a connect. A retry count of 0 means one attempt.
 */
public class BleConnectOptions {

    private final int connectRetry;
    private final int connectTimeout;
    private final int serviceDiscoverRetry;
    private final int serviceDiscoverTimeout;

    /**
     * Unlike the library's BleConnectOptions, which is Parcelable so the options can be bundled
     * across to its service, this stub has no parcel constructor, writeToParcel or CREATOR.
     */
    public BleConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
        serviceDiscoverRetry = builder.serviceDiscoverRetry;
        serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getServiceDiscoverRetry() {
        return serviceDiscoverRetry;
    }

    public int getServiceDiscoverTimeout() {
        return serviceDiscoverTimeout;
    }

    @Override
    public String toString() {
        return "BleConnectOptions{" +
                "connectRetry=" + connectRetry +
                ", connectTimeout=" + connectTimeout +
                ", serviceDiscoverRetry=" + serviceDiscoverRetry +
                ", serviceDiscoverTimeout=" + serviceDiscoverTimeout +
                '}';
    }

    public static class Builder {

        private static final int DEFAULT_CONNECT_RETRY = 0;
        private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
        private static final int DEFAULT_SERVICE_DISCOVER_RETRY = 0;
        private static final int DEFAULT_SERVICE_DISCOVER_TIMEOUT = 30 * 1000;

        private int connectRetry = DEFAULT_CONNECT_RETRY;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        private int serviceDiscoverRetry = DEFAULT_SERVICE_DISCOVER_RETRY;
        private int serviceDiscoverTimeout = DEFAULT_SERVICE_DISCOVER_TIMEOUT;

        public Builder setConnectRetry(int connectRetry) {
            this.connectRetry = connectRetry;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int serviceDiscoverRetry) {
            this.serviceDiscoverRetry = serviceDiscoverRetry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int serviceDiscoverTimeout) {
            this.serviceDiscoverTimeout = serviceDiscoverTimeout;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
