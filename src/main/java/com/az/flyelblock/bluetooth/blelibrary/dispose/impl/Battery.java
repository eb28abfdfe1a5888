/*
 * For the "0202" action, takes the battery field from the hex reply string and broadcasts it under
 * the battery action.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;

public class Battery extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        // A reply starting "020201ff" broadcasts an empty string; otherwise characters 6 to 8, the
        // fourth byte, are sent, e.g. "02020164" gives "64".
        if (value.startsWith("020201ff")) {
            GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.battery_action", "");
        } else {
            String battery = value.substring(6, 8);
            GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.battery_action", battery);
        }
    }

    @Override
    protected String action() {
        return "0202";
    }
}
