/*
 * Sends a command to the connected device without waiting for or reporting any reply, after
 * framing it with the active device's wrapper.
 */
package com.obbetia.connect.lightup.devices;

import com.obbetia.connect.lightup.BluetoothActor;
import com.obbetia.connect.lightup.BluetoothStatusManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class NoReturnDataReceiver {
    List<Subscription> list = new ArrayList<>();

    public void writeNoReturn(byte[] order) {
        // A null order, no live device, or a null wrapped result sends nothing.
        if (order == null)
            return;
        if (!BluetoothStatusManager.getInstance().isAliveDevice())
            return;

        IExtraInfo extraInfo = BluetoothStatusManager.getInstance().getExtraInfo();
        if (extraInfo != null && extraInfo.getWrapper() != null)
            order = extraInfo.getWrapper().wrap(order);
        if (order == null)
            return;

        // The write result is ignored, so a failed send is silent.
        BluetoothActor.write(order);
    }

    public void destroy() {
        // Unsubscribes any subscriptions in list that are still active, then empties it.
        for (Subscription subs : list) {
            if (subs != null && !subs.isUnsubscribed())
                subs.unsubscribe();
        }
        list.clear();

    }
}
