package com.az.flyelblock.bluetooth.blelibrary.config;

/**
 * 锁的型号。BluetoothUtlis 连接前设置为 MTS。
 */
public enum LockType {
    MTS
}
