/*
 * For the "0528" action, cuts a length-prefixed payload from the hex reply and broadcasts it under
 * GET_ICCID_ACTION.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

public class GetICCID extends BaseHandler {
    @Override
    protected void handler(String value, int style) {
        byte[] bytes = ConvertUtils.hexString2Bytes(value);
        // The third byte gives the payload length in bytes: "052803112233" has length 3, so
        // substring(6, 12) yields "112233".
        String str = value.substring(6, 6 + bytes[2] * 2);
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.GET_ICCID_ACTION",str);
    }

    @Override
    protected String action() {
        return "0528";
    }
}
