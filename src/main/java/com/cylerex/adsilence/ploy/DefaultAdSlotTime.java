/*
 * Supplies the default silent-period check by passing the context and an optional
 * CustomActivateTime to AdSilenceCalculatorKt.calExceedTimeLimit on every call; the no-argument
 * constructor passes null as that time.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;

import androidx.annotation.Nullable;

import com.cylerex.adsilence.AdSilenceCalculatorKt;
import com.cylerex.adsilence.AdSlotTraffic;
import com.cylerex.adsilence.CustomActivateTime;

/**
 * 广告时间控制
 * <p>由 {@link AdSilenceCalculatorKt#calExceedTimeLimit} 判定是否处于静默期
 */
public class DefaultAdSlotTime implements AdSlotTraffic.AdSlotTime {
  private final CustomActivateTime customActivateTime;

  public DefaultAdSlotTime() {
    this(null);
  }

  @SuppressWarnings("WeakerAccess")
  public DefaultAdSlotTime(@Nullable CustomActivateTime customActivateTime) {
    this.customActivateTime = customActivateTime;
  }

  @Override
  public boolean inSilentPeriod(Context context) {
    return AdSilenceCalculatorKt.calExceedTimeLimit(context, customActivateTime);
  }
}
