/*
 * For the "0531" action, cuts a length-prefixed payload from the hex reply and broadcasts it under
 * GET_DOMAIN2_ACTION.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

public class GetDomain2 extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        byte[] bytes = ConvertUtils.hexString2Bytes(value);
        // The third byte gives the payload length in bytes: "053102ABCD" has length 2, so
        // substring(6, 10) yields "ABCD".
        String str = value.substring(6, 6 + bytes[2] * 2);
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.GET_DOMAIN2_ACTION",str);
    }

    @Override
    protected String action() {
        return "0531";
    }
}
