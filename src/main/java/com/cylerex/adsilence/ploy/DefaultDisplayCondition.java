/*
 * Supplies the default display conditions: a splash-only show interval kept in default
 * SharedPreferences, country checks against the sets of a LimitedCondition, and a shortcut
 * existence check. The country checks read the device code through DisplayCondition.getCountryCode
 * on every call, and an empty or missing code makes both of them false.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cylerex.adsilence.AdSlotTraffic;
import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.util.Tools;

import java.util.Arrays;
import java.util.Set;

public class DefaultDisplayCondition implements DisplayCondition {
  private static final String TAG = "TS/cond";
  /**
   * Preference key holding the System.currentTimeMillis value of the last splash request that
   * passed the cycle check.
   */
  public static final String SPLASH_LAST_SHOW_TIME = "splash_last_show_time";
  protected final Context mContext;
  protected final LimitedCondition mLimitedCondition;

  public DefaultDisplayCondition(Context context) {
    this(context, null);
  }

  public DefaultDisplayCondition(Context context, LimitedCondition limitedCondition) {
    this.mContext = context.getApplicationContext();
    // A null LimitedCondition is replaced by DefaultLimitedCondition, so mLimitedCondition is
    // never null.
    this.mLimitedCondition = limitedCondition != null ? limitedCondition : new DefaultLimitedCondition();
  }

  @Override
  public boolean inDisplayCycle(@AdSlotTraffic.Scene int scene) {
    // Only the splash scene is limited; every other scene returns false without touching
    // preferences.
    if (scene == AdSlotTraffic.SCENE_SPLASH) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
      long lastShowTime = sharedPreferences.getLong(SPLASH_LAST_SHOW_TIME, 0);
      long splashCycle = mLimitedCondition.displayCycleMs();
      long curTime = System.currentTimeMillis();
      // Example: with a 30-minute cycle and a stored time 10 minutes ago, 10 < 30 and the slot
      // stays blocked. A missing key reads as 0, so the first request passes; a clock set back
      // below the stored time gives a negative gap and also blocks.
      if (curTime - lastShowTime < splashCycle) {
        Logger.i(TAG, "scene::splash ---> 开屏 场景 | 还在显示控制周期内 -->" + DateUtils.formatElapsedTime(splashCycle));
        return true;
      } else {
        // Passing the check records the current time at once, so this method both tests and starts
        // the next cycle; apply writes asynchronously and any exception here is only printed.
        try {
          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putLong(SPLASH_LAST_SHOW_TIME, curTime);
          editor.apply();
        } catch (Exception e) {
          e.printStackTrace();
        }
        Logger.i(TAG, "scene::splash ---> 开屏 场景 | 不在显示控制周期内 -->" + splashCycle + " ms");
        return false;
      }
    }
    return false;
  }

  @Override
  public boolean rechargeableCountry() {
    String countryCode = DisplayCondition.getCountryCode(mContext);
    Logger.i(TAG, "Device country code--->" + (countryCode == null ? "null" : countryCode));
    if (!TextUtils.isEmpty(countryCode)) {
      Set<String> chargeCountrySet = mLimitedCondition.rechargeableCountries();
      Logger.d(TAG, "可充值国家--->" + Arrays.toString(chargeCountrySet.toArray()));
      return chargeCountrySet.contains(countryCode);
    }
    return false;
  }

  @Override
  public boolean nonLimitedCountry() {
    String countryCode = DisplayCondition.getCountryCode(mContext);
    Logger.i(TAG, "Device country code--->" + (countryCode == null ? "null" : countryCode));
    if (!TextUtils.isEmpty(countryCode)) {
      Set<String> limitedCountrySet = mLimitedCondition.limitedCountries();
      Logger.d(TAG, "limit country--->" + Arrays.toString(limitedCountrySet.toArray()));
      // An unknown country never reaches this line and counts as limited, so callers fall through
      // to weighted material.
      return !limitedCountrySet.contains(countryCode);
    }
    return false;
  }

  @Override
  public boolean wasCreatedAShortcut(String shortcutId) {
    boolean isExists = false;
    // An empty or null id skips the lookup and reports the shortcut as not created.
    if (!TextUtils.isEmpty(shortcutId)) {
      isExists = Tools.isCreatedShortCut(mContext, shortcutId);
    }
    Logger.i(TAG, "shortcut[" + shortcutId + "]--->" + (isExists ? "Created" : "Not found"));
    return isExists;
  }
}
