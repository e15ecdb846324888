/*
 * Holds a retry count and a timeout for classic connections, built through the nested Builder or
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the two ints in the
 * same order, or the values come back swapped.
 */
package com.inuker.bluetooth.library.connect.classic.options;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassicConnectOptions implements Parcelable {

    private int connectRetry;
    private int connectTimeout;

    /**
     * Used by Android to rebuild instances from a Parcel, through the protected Parcel
     * constructor.
     */
    public static final Creator<ClassicConnectOptions> CREATOR = new Creator<ClassicConnectOptions>() {
        @Override
        public ClassicConnectOptions createFromParcel(Parcel in) {
            return new ClassicConnectOptions(in);
        }

        @Override
        public ClassicConnectOptions[] newArray(int size) {
            return new ClassicConnectOptions[size];
        }
    };

    /**
     * Takes the builder's current values. Fields not set on the builder keep its defaults.
     */
    public ClassicConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
    }

    /**
     * Reads connectRetry, then connectTimeout, the order writeToParcel writes them.
     */
    protected ClassicConnectOptions(Parcel in) {
        connectRetry = in.readInt();
        connectTimeout = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectRetry);
        dest.writeInt(connectTimeout);
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public void setConnectRetry(int connectRetry) {
        this.connectRetry = connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public String toString() {
        return "BleConnectOptions{" +
                "connectRetry=" + connectRetry +
                ", connectTimeout=" + connectTimeout +
                '}';
    }

    public static class Builder {

        /**
         * Written as 30 * 1000, that is 30000. It is used when setConnectTimeout is never called.
         */
        private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;

        /**
         * With no retry set, only the first connection attempt is made.
         */
        private static final int DEFAULT_CONNECT_RETRY = 0;

        private int connectRetry = DEFAULT_CONNECT_RETRY;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

        public Builder setConnectRetry(int connectRetry) {
            this.connectRetry = connectRetry;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public ClassicConnectOptions build() {
            return new ClassicConnectOptions(this);
        }
    }

}
