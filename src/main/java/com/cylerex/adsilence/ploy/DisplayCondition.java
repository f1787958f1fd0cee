/*
 * Declares the country, shortcut and display-cycle checks a display decision relies on, plus a
 * shared helper that resolves the device's country code.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.text.TextUtils;

import com.cylerex.adsilence.util.BuildProperties;
import com.cylerex.adsilence.util.Tools;

public interface DisplayCondition {

    boolean rechargeableCountry();

    boolean nonLimitedCountry();

    boolean wasCreatedAShortcut(String shortcutId);

    default boolean inDisplayCycle(int scene) {
        return false;
    }

    /**
     * Prefers Tools.getOobeCountry, then the persist.sys.oobe_country property; if both are empty
     * or the value is "OTHERS", falls back to Tools.getCountryCode.
     */
    static String getCountryCode(Context ctx) {
        String oobe = Tools.getOobeCountry();
        if (TextUtils.isEmpty(oobe)) {
            try (BuildProperties p = new BuildProperties()) {
                oobe = p.getProperty("persist.sys.oobe_country");
            }
        }
        if (!TextUtils.isEmpty(oobe) && !"OTHERS".equals(oobe)) {
            return oobe;
        } else {
            return Tools.getCountryCode(ctx);
        }
    }

}
