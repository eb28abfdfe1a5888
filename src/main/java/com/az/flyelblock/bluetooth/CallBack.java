package com.az.flyelblock.bluetooth;

/**
 * Receives the outcome of openlock. Only true is ever passed.
 */
public interface CallBack {
    void solve(boolean succse);
}
