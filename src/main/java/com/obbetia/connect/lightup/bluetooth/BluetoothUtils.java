/*
 * Static helpers around the default Bluetooth adapter, which is fetched once when the class loads
 * and held in mAdapter. They check support and enabled state, turn the adapter on or off, ask the
 * user to enable it, and pair or unpair devices through reflection. Methods that read mAdapter
 * return false when it is null, while the type lookups call getDefaultAdapter again with no null
 * check.
 */
package com.obbetia.connect.lightup.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothUtils {
    private static BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();

    // 判断是否支持蓝牙
    public static boolean supportBluetooth() {
        return mAdapter != null;
    }

    // 判断是否支持低功耗蓝牙
    public static boolean supportBLE(Context context) {
        if (!supportBluetooth()) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    //判断蓝牙开关是否已打开且可用
    public static boolean bluetoothIsEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    //用于请求启用蓝牙设备
    public static void requestEnableBluetooth(Context context, int requestCode) {
        // The context must be an Activity because it is cast for startActivityForResult, and the
        // user's answer comes back to that Activity under requestCode.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ((Activity) context).startActivityForResult(enableBtIntent, requestCode);
    }

    //自动启动蓝牙设备
    public static boolean autoEnableBluetooth() {
        return mAdapter != null && mAdapter.enable();
    }

    //自动关闭蓝牙设备
    public static boolean closeBluetooth() {
        return mAdapter != null && mAdapter.disable();
    }


    //开启蓝牙配对
    public static boolean pairDevice(BluetoothDevice device) {
        // Starts at false, so a reflection failure, which is only printed, makes the method return
        // false.
        Boolean returnValue = Boolean.FALSE;
        try {
            //利用java反射机制，调用BluetoothDevice的createBond方法进行配对
            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
            returnValue = (Boolean) createBondMethod.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return returnValue.booleanValue();
    }

    public static boolean removeBond(BluetoothDevice device) throws Exception {
        if (device == null)
            return false;

        // Unlike pairDevice, reflection failures here reach the caller through the throws clause.
        Method removeBondMethod = device.getClass().getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    //获取蓝牙类型
    public static int getBluetoothType(String mac) {
        // getRemoteDevice rejects an address string that is not a valid Bluetooth address with
        // IllegalArgumentException.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).getType();
    }

    //是否是只支持低功耗蓝牙
    public static boolean isOnlyBle(String mac) {
        return getBluetoothType(mac) == BluetoothDevice.DEVICE_TYPE_LE;
    }

}
