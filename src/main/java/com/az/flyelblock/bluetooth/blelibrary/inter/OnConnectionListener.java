/*
 * Callbacks for connection, for disconnection with an error code, and for discovery of the lock's
 * service.
 */
package com.az.flyelblock.bluetooth.blelibrary.inter;

/**
 * 连接回调。onServicesDiscovered 之后才能向锁写命令。
 */
public interface OnConnectionListener {
    void onConnect();

    void onDisconnect(int error);

    void onServicesDiscovered(String serviceUUID, String gattCharacteristicUUID);
}
