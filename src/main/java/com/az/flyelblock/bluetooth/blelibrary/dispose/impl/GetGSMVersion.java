/*
 * For the "0524" action, cuts a length-prefixed payload from the hex reply and broadcasts it under
 * GSM_VERSION_ACTION.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

public class GetGSMVersion extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        byte[] bytes = ConvertUtils.hexString2Bytes(value);
        // The third byte gives the payload length in bytes: "052402A1B2" has length 2, so
        // substring(6, 10) yields "A1B2".
        String str = value.substring(6, 6 + bytes[2] * 2);
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.GSM_VERSION_ACTION",str);
    }

    @Override
    protected String action() {
        return "0524";
    }
}
