package com.obbetia.connect.lightup.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Bonding calls on a BluetoothDevice made through reflection on btClass, as several of them are
 * hidden from the SDK. Each returns what the device's method returns; a missing method or a
 * failed call throws.
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        return invoke(btClass, btDevice, "createBond");
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        return invoke(btClass, btDevice, "removeBond");
    }

    public static boolean cancelBondProcess(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        return invoke(btClass, btDevice, "cancelBondProcess");
    }

    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        return invoke(btClass, btDevice, "cancelPairingUserInput");
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice btDevice, boolean isConfirm) throws Exception {
        Method method = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(btDevice, isConfirm);
    }

    private static boolean invoke(Class<?> btClass, BluetoothDevice btDevice, String name) throws Exception {
        Method method = btClass.getMethod(name);
        return (Boolean) method.invoke(btDevice);
    }
}
