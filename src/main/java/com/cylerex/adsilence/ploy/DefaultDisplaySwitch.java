/*
 * Decides separately for silent and non-silent periods whether an ad slot may be served, from a
 * release quantity out of 100 per period. Both start at 100, which turns the slot on without
 * calling DisplaySwitch.shouldBeReleased; lower values are handed to that method on each call.
 */
package com.cylerex.adsilence.ploy;

import androidx.annotation.IntRange;

import com.cylerex.adsilence.util.Logger;

/**
 * 静默期/非静默期 广告位投放开关
 */
public class DefaultDisplaySwitch implements DisplaySwitch {
  protected int releaseQuantityForSilent = 100;
  protected int releaseQuantityForNonSilent = 100;

  /**
   * 静默期内 下的素材投放量
   *
   * @param releaseQuantityForSilent /100
   */
  public void setReleaseQuantityForSilent(@IntRange(from = 0, to = 100) int releaseQuantityForSilent) {
    // The 0 to 100 range is only an annotation check; the value is logged and stored without
    // clamping.
    Logger.i("silent:: release quantity ---> " + releaseQuantityForSilent);
    this.releaseQuantityForSilent = releaseQuantityForSilent;
  }

  @Override
  public int releaseQuantityForSilent() {
    return releaseQuantityForSilent;
  }

  @Override
  public boolean isTurnedOnDuringSilent() {
    int releaseQuantity = releaseQuantityForSilent();
    // The comparison short-circuits, so at exactly 100 the release check never runs.
    return releaseQuantity == 100 || DisplaySwitch.shouldBeReleased(releaseQuantity);
  }

  /**
   * 静默期外 下的素材投放量
   *
   * @param releaseQuantityForNonSilent /100
   */
  public void setReleaseQuantityForNonSilent(@IntRange(from = 0, to = 100) int releaseQuantityForNonSilent) {
    Logger.i("non-silent:: release quantity ---> " + releaseQuantityForNonSilent);
    this.releaseQuantityForNonSilent = releaseQuantityForNonSilent;
  }

  @Override
  public int releaseQuantityForNonSilent() {
    return releaseQuantityForNonSilent;
  }

  @Override
  public boolean isTurnedOnDuringNonSilent() {
    int releaseQuantity = releaseQuantityForNonSilent();
    return releaseQuantity == 100 || DisplaySwitch.shouldBeReleased(releaseQuantity);
  }
}
