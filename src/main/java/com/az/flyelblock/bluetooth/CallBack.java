package com.az.flyelblock.bluetooth;

/**
 * Receives the outcome of openlock. Only true is passed in the shown code.
 */
public interface CallBack {
    void solve(boolean succse);
}
