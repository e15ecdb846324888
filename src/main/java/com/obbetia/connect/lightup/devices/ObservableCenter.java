/*
 * Process-wide registry that routes each incoming device response to the observers registered for
 * its code.
 */
package com.obbetia.connect.lightup.devices;

import java.util.ArrayList;

public class ObservableCenter {
    private static ArrayList<OrderObserver> observers = new ArrayList<>();

    public static void attach(OrderObserver observer) {
        observers.add(observer);
    }

    public static void detach(OrderObserver observer) {
        observers.remove(observer);
    }

    public static void dispatch(byte[] response,byte handle) {
        for (OrderObserver observer : observers) {
            // Every observer whose code equals handle receives the bytes, and observers stay
            // attached after delivery.
            if (observer.getResponseCode() == handle)
                observer.receive(response,handle);
        }
    }

}
