/*
 * Defines the public entry for choosing ad-slot display material. A caller builds one instance
 * through Builder, which gathers a material factory, display switch, display condition,
 * silent-period check and optional shortcut ids, then calls getDisplayMaterialForAdSlot with one
 * of the SCENE_ constants. build hands the Builder to AdSlotTrafficImpl, which copies its fields
 * in its constructor, so setter calls made after build do not reach the built instance. Scene
 * values are plain ints checked only by the Scene lint annotation, and getSceneName turns them
 * into log labels.
 */
package com.cylerex.adsilence;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.ploy.DefaultAdSlotTime;
import com.cylerex.adsilence.ploy.DefaultDisplayCondition;
import com.cylerex.adsilence.ploy.DefaultDisplaySwitch;
import com.cylerex.adsilence.ploy.DefaultLimitedCondition;
import com.cylerex.adsilence.ploy.DefaultMaterialFactory;
import com.cylerex.adsilence.ploy.DisplayCondition;
import com.cylerex.adsilence.ploy.DisplaySwitch;
import com.cylerex.adsilence.ploy.MaterialFactory;
import com.cylerex.adsilence.util.Logger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 广告位流量（投放）控制
 * <p>
 * <p> 根据当前上下文（静默期、网络、国家、快捷方式）选择适合投放的广告内容素材
 */
public interface AdSlotTraffic extends AutoCloseable {
  /**
   * 获取素材
   *
   * @return 素材数据对象
   */
  @CheckResult
  @WorkerThread
  @Nullable
  DisplayMaterial getDisplayMaterialForAdSlot(@Scene int scene);

  /**
   * 构建 {@link AdSlotTraffic} 的Builder，此构建者只能被调用构建一次
   */
  final class Builder {
    /**
     * Holds the application context of whatever was passed in, so neither the builder nor the
     * built instance keeps a short-lived context such as an Activity.
     */
    final Context context;
    MaterialFactory materialFactory;
    DisplaySwitch displaySwitch;
    DisplayCondition displayCondition;
    AdSlotTime adSlotTime;
    String chargeShortcutId;
    String browserShortcutId;
    /**
     * Starts from the global Logger.isDebug flag; AdSlotTrafficImpl passes the final value to the
     * static Logger.enable when it is constructed.
     */
    boolean enableDebug = Logger.isDebug;
    /**
     * Set by build; a second build call on the same Builder throws IllegalStateException.
     */
    boolean buildCalled;

    /**
     * Each shorter constructor fills missing parts with defaults and chains down to the
     * five-argument one; from here the chain adds a DefaultMaterialFactory, then a
     * DefaultDisplayCondition with a DefaultLimitedCondition, then DefaultDisplaySwitch and
     * DefaultAdSlotTime.
     */
    public Builder(@NonNull Context context) {
      this(context, new DefaultMaterialFactory(context));
    }

    public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory) {
      this(context, materialFactory, new DefaultDisplayCondition(context, new DefaultLimitedCondition()));
    }

    public Builder(@NonNull Context context, @NonNull DisplaySwitch displaySwitch) {
      this(context, new DefaultMaterialFactory(context), displaySwitch);
    }

    public Builder(@NonNull Context context, @NonNull DisplayCondition displayCondition) {
      this(context, new DefaultMaterialFactory(context), displayCondition);
    }

    /**
     * Uses DefaultDisplayCondition(context) with no limited condition; that class substitutes its
     * own DefaultLimitedCondition, so the result matches the other defaulting constructors.
     */
    public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplaySwitch displaySwitch) {
      this(context, materialFactory, displaySwitch, new DefaultDisplayCondition(context));
    }

    public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplayCondition displayCondition) {
      this(context, materialFactory, new DefaultDisplaySwitch(), displayCondition);
    }

    public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplaySwitch displaySwitch, @NonNull DisplayCondition displayCondition) {
      this(context, materialFactory, displaySwitch, displayCondition, new DefaultAdSlotTime());
    }

    public Builder(@NonNull Context context, @NonNull MaterialFactory materialFactory, @NonNull DisplaySwitch displaySwitch, @NonNull DisplayCondition displayCondition, @NonNull AdSlotTime adSlotTime) {
      this.context = context.getApplicationContext();
      this.materialFactory = materialFactory;
      this.displaySwitch = displaySwitch;
      this.displayCondition = displayCondition;
      this.adSlotTime = adSlotTime;
    }

    public Builder setMaterialFactory(@NonNull MaterialFactory materialFactory) {
      this.materialFactory = materialFactory;
      return this;
    }

    public Builder setDisplaySwitch(@NonNull DisplaySwitch displaySwitch) {
      this.displaySwitch = displaySwitch;
      return this;
    }

    public Builder setDisplayCondition(@NonNull DisplayCondition displayCondition) {
      this.displayCondition = displayCondition;
      return this;
    }

    public Builder setAdSlotTime(@NonNull AdSlotTime adSlotTime) {
      this.adSlotTime = adSlotTime;
      return this;
    }

    /**
     * Both shortcut ids may stay null; the offline material choice then treats that shortcut as
     * not created.
     */
    public Builder setChargeShortcutId(String chargeShortcutId) {
      this.chargeShortcutId = chargeShortcutId;
      return this;
    }

    public Builder setBrowserShortcutId(String browserShortcutId) {
      this.browserShortcutId = browserShortcutId;
      return this;
    }

    public Builder enableDebug(boolean enable) {
      this.enableDebug = enable;
      return this;
    }

    /**
     * Guarded by buildCalled, so one Builder yields at most one AdSlotTraffic.
     */
    public AdSlotTraffic build() {
      if (buildCalled) {
        throw new IllegalStateException("此构建Builder只能被调用构建一次");
      }
      buildCalled = true;
      return new AdSlotTrafficImpl(this);
    }

    @SuppressWarnings("SameParameterValue")
    private void checkState(boolean expression, Object errorMessage) {
      if (!expression) {
        throw new IllegalStateException(String.valueOf(errorMessage));
      }
    }
  }

  @IntDef({SCENE_SPLASH, SCENE_RESULT, SCENE_HOME_FLOW, SCENE_HOME_BOTTOM})
  @Target({ElementType.LOCAL_VARIABLE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @interface Scene {
  }

  /**
   * 开屏广告位
   */
  int SCENE_SPLASH = 0;

  /**
   * 结果页广告位
   */
  int SCENE_RESULT = 1;

  /**
   * 首页Feeds流 广告位
   */
  int SCENE_HOME_FLOW = 2;

  /**
   * 首页底部 广告位
   */
  int SCENE_HOME_BOTTOM = 3;

  /**
   * Maps a scene to its constant's name for log messages; any value outside the four scenes gives
   * an empty string rather than an error.
   */
  static String getSceneName(@Scene int scene) {
    String sceneName;
    switch (scene) {
      default:
        sceneName = "";
        break;
      case SCENE_SPLASH:
        sceneName = "SCENE_SPLASH";
        break;
      case SCENE_RESULT:
        sceneName = "SCENE_RESULT";
        break;
      case SCENE_HOME_FLOW:
        sceneName = "SCENE_HOME_FLOW";
        break;
      case SCENE_HOME_BOTTOM:
        sceneName = "SCENE_HOME_BOTTOM";
        break;
    }
    return sceneName;
  }

  /**
   * 广告位静默时间段
   */
  interface AdSlotTime {
    /**
     * Returning true routes AdSlotTrafficImpl to the silent-period switch instead of the network
     * check.
     */
    boolean inSilentPeriod(Context context);
  }
}
