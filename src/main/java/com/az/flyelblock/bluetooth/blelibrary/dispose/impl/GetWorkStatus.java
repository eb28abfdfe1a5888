/*
 * For the "0522" action, broadcasts the whole hex reply unchanged under GET_WORK_STATUS, with no
 * length check or trimming, so receivers get the action code and any length byte as well.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;

public class GetWorkStatus extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.GET_WORK_STATUS", value);
    }

    @Override
    protected String action() {
        return "0522";
    }
}
