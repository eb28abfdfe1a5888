/*
 * For the "0523" action, cuts a length-prefixed payload from the hex reply and broadcasts it under
 * GSM_ID_ACTION.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

public class GetGSMId extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        byte[] bytes = ConvertUtils.hexString2Bytes(value);
        // The third byte gives the payload length in bytes: "05230112" has length 1, so
        // substring(6, 8) yields "12".
        String str = value.substring(6, 6 + bytes[2] * 2);
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.GSM_ID_ACTION",str);
    }

    @Override
    protected String action() {
        return "0523";
    }
}
