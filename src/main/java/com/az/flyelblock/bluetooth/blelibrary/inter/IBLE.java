/*
 * Lock operations exposed by the Bluetooth service: scanning, connecting, and sending token and
 * open-lock commands.
 */
package com.az.flyelblock.bluetooth.blelibrary.inter;

/**
 * 蓝牙锁操作。getToken 和 openLock 只表示命令是否已开始写出，锁的应答经通知送到处理链并广播。
 */
public interface IBLE {
    void startScan(OnDeviceSearchListener listener);

    void stopScan();

    void connect(String address, OnConnectionListener listener);

    void disconnect();

    boolean getToken();

    boolean openLock();
}
