/*
 * For the "0532" action, cuts a length-prefixed payload from the hex reply and broadcasts it under
 * GET_IP_ACTION.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

public class GetIP extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        byte[] bytes = ConvertUtils.hexString2Bytes(value);
        // The third byte gives the payload length in bytes: "05320101" has length 1, so
        // substring(6, 8) yields "01".
        String str = value.substring(6, 6 + bytes[2] * 2);
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.GET_IP_ACTION",str);
    }

    @Override
    protected String action() {
        return "0532";
    }
}
