/*
 * Receives each scanned device with its signal strength and advertisement bytes.
 */
package com.az.flyelblock.bluetooth.blelibrary.inter;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描回调：每发现一台设备调用一次。
 */
public interface OnDeviceSearchListener {
    void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord);
}
