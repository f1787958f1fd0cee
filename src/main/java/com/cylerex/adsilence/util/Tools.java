package com.cylerex.adsilence.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device and app facts that the display rules read.
 */
public final class Tools {
  private Tools() {
  }

  /**
   * The last part of the app's package name, e.g. "hibrowser" for com.cylerex.hibrowser.
   */
  public static String getSubPackageName(Context context) {
    String packageName = context.getPackageName();
    // With no dot, lastIndexOf gives -1 and the whole package name is returned.
    return packageName.substring(packageName.lastIndexOf('.') + 1);
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    // A missing ConnectivityManager or no active network counts as offline.
    return info != null && info.isConnected();
  }

  /**
   * Whether a pinned launcher shortcut with this id exists.
   */
  public static boolean isCreatedShortCut(Context context, String id) {
    // ShortcutManager exists from API 25 (N_MR1). Older devices always report no shortcut.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
      return false;
    }
    ShortcutManager sm = context.getSystemService(ShortcutManager.class);
    if (sm != null) {
      for (ShortcutInfo info : sm.getPinnedShortcuts()) {
        // id must be non-null, because equals is called on it.
        if (id.equals(info.getId())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The installed version code of the package, -1 when it is not installed.
   */
  @SuppressWarnings("deprecation")
  public static int getAppVersionCode(Context context, String packageName) {
    try {
      // versionCode is the int form, and the SuppressWarnings covers its deprecation. Flag 0 asks
      // for no extra package details.
      return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return -1;
    }
  }

  /**
   * The country chosen at device setup (system property persist.sys.oobe_country), "" when unset.
   */
  public static String getOobeCountry() {
    try {
      // SystemProperties is read by reflection with "" as the default. Any failure falls through
      // to the catch and returns "".
      Object value = Class.forName("android.os.SystemProperties")
        .getMethod("get", String.class, String.class)
        .invoke(null, "persist.sys.oobe_country", "");
      return value == null ? "" : value.toString();
    } catch (Exception e) {
      Logger.w(Logger.TAG, "oobe country unavailable", e);
      return "";
    }
  }

  /**
   * The device's upper-case ISO country code: the SIM's, else the locale's.
   */
  public static String getCountryCode(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // The SIM country ISO is lower case, for example "in". An empty one falls back to the default
    // locale's country.
    String country = tm == null ? null : tm.getSimCountryIso();
    if (TextUtils.isEmpty(country)) {
      country = Locale.getDefault().getCountry();
    }
    // Locale.ROOT keeps the upper-casing independent of the device language. An empty locale
    // country yields "".
    return country.toUpperCase(Locale.ROOT);
  }
}
