/*
 * Immutable event that carries whether a network connection is available.
 */
package com.az.flyelblock.utils;

/**
 * 网络状态变化事件（EventBus）
 */
public class NetEvent {

    private final boolean isNet;

    public NetEvent(boolean isNet) {
        this.isNet = isNet;
    }

    public boolean isNet() {
        return isNet;
    }
}
