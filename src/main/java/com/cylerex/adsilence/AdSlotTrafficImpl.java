/*
 * Implements the material choice behind AdSlotTraffic in two stages. getDisplayMaterialForAdSlot
 * first decides whether the slot may show anything, using the display cycle, the silent-period
 * check, the network state and the display switch, and returns null when it may not. Only then
 * does getMaterialForAdSlot pick charge, browser or weight-chosen material from the factory, based
 * on network state, country, shortcuts and app name. One WeightRandomChooser is shared by all
 * factory calls, and both methods run under the instance lock because the private one is reached
 * only from the synchronized entry.
 */
package com.cylerex.adsilence;

import android.content.Context;
import android.util.Log;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.ploy.DisplayCondition;
import com.cylerex.adsilence.ploy.DisplaySwitch;
import com.cylerex.adsilence.ploy.MaterialFactory;
import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.util.Tools;
import com.cylerex.adsilence.util.WeightRandomChooser;

/**
 * 广告系统核心
 * <p>
 * 1. 根据{@link DisplayCondition}（条件）控制使用场景<br>
 * 2. 根据国家限制 区分最终使用的素材<br>
 * 3. 根据时间{@link AdSlotTime 是否是静默期}投放素材<br>
 * 4. 根据{@link DisplaySwitch}开关判定投放广告<br>
 */
final class AdSlotTrafficImpl implements AdSlotTraffic {
  private static final String TAG = "TS/ad";
  private final Context mContext;
  private final MaterialFactory<DisplayMaterial> mMaterialFactory;
  private final DisplaySwitch mDisplaySwitch;
  private final DisplayCondition mDisplayCondition;
  private final AdSlotTime mAdSlotTime;
  /**
   * Shared by every factory call; the synchronized entry method keeps two callers from using it at
   * once.
   */
  private final WeightRandomChooser<DisplayMaterial> mChooser;
  /**
   * Derived from the package by Tools.getSubPackageName and compared with fixed app-name literals
   * to choose app-specific branches.
   */
  private final String mAppName;
  private String chargeShortcutId;
  private String browserShortcutId;

  @SuppressWarnings("ConstantConditions")
  AdSlotTrafficImpl(AdSlotTraffic.Builder config) {
    // Applies the builder's debug flag to the static Logger before this instance logs anything.
    Logger.enable(config.enableDebug, Log.DEBUG);
    this.mContext = config.context.getApplicationContext();
    this.mMaterialFactory = config.materialFactory;
    this.mDisplaySwitch = config.displaySwitch;
    this.mDisplayCondition = config.displayCondition;
    this.mAdSlotTime = config.adSlotTime;
    this.chargeShortcutId = config.chargeShortcutId;
    this.browserShortcutId = config.browserShortcutId;
    this.mAppName = Tools.getSubPackageName(mContext);
    mChooser = new WeightRandomChooser<>();
  }

  /**
   * 执行规则
   *
   * @see DisplayCondition#inDisplayCycle 0. 当前场景 是否处于{@code 限制显示的周期内} (高优先级)
   * @see AdSlotTime#inSilentPeriod 1. 当前用户正处在 静默的时间段 {@code 静默期}
   * @see DisplaySwitch#isTurnedOnDuringSilent 1.1 根据一定的概率下发是否响应广告位
   * @see Tools#isNetworkAvailable 2. 网络判定
   * @see DisplaySwitch#isTurnedOnDuringNonSilent 2.1 根据一定的概率下发是否响应广告位(离线时)
   */
  @Override
  @CheckResult
  @Nullable
  public synchronized DisplayMaterial getDisplayMaterialForAdSlot(@Scene int scene) {
    Logger.i(TAG, "app name::" + mAppName + " | 使用场景scene--->" + AdSlotTraffic.getSceneName(scene));
    // Runs first; with DefaultDisplayCondition the splash check also stores the current time when
    // it passes, so a splash request that later returns null still starts a new cycle.
    if (mDisplayCondition.inDisplayCycle(scene)) {
      Logger.d(TAG, "not within the display control cycle | return-->null");
      return null;
    }
    // In the silent period the network is not consulted here; the switch alone decides, and
    // getMaterialForAdSlot then chooses online or offline material itself.
    if (mAdSlotTime.inSilentPeriod(mContext)) {
      Logger.i(TAG, "当前设备 处于--->silent");
      if (mDisplaySwitch.isTurnedOnDuringSilent()) {
        Logger.d(TAG, "silent::广告位 switch--->on");
        return getMaterialForAdSlot(mContext, scene);
      } else {
        Logger.d(TAG, "silent::广告位 switch--->off | return-->null");
        return null;
      }
    } else {
      Logger.i(TAG, "当前设备 处于--->non-silent");
      // Outside the silent period material is offered only while offline; when online the method
      // returns null and leaves the slot to the host app's own logic.
      if (!Tools.isNetworkAvailable(mContext)) {
        Logger.d(TAG, "non-silent:: network ---> offline");
        if (mDisplaySwitch.isTurnedOnDuringNonSilent()) {
          Logger.i(TAG, "non-silent-->offline :: 广告位 switch--->on");
          return getMaterialForAdSlot(mContext, scene);
        } else {
          Logger.i(TAG, "non-silent-->offline :: 广告位 switch--->off | return-->null --> app logic");
        }
      } else {
        Logger.d(TAG, "non-silent:: network ---> online | return-->null --> app logic");
      }
      return null;
    }
  }

  /**
   * 执行规则 拿取素材（素材类型：1 在线，0 离线）
   */
  private DisplayMaterial getMaterialForAdSlot(Context context, @Scene int scene) {
    // Computed once per call; the browser app never receives browser material, since both browser
    // branches require !isBrowser.
    final boolean isBrowser = "hibrowser".equals(mAppName);
    // The network is checked again here, so the answer can differ from the caller's check a moment
    // earlier.
    if (Tools.isNetworkAvailable(context)) {
      Logger.d(TAG, "AdSlot:: network ---> online");
      // Online, the country alone decides: a rechargeable country gets charge material even if the
      // charge shortcut already exists, since shortcut state is checked only in the offline
      // branch.
      if (mDisplayCondition.rechargeableCountry()) {
        Logger.d(TAG, "AdSlot:: Material ---> rechargeable country");
        return mMaterialFactory.createChargeMaterial(mChooser, MaterialFactory.ONLINE, scene);
      } else if (!isBrowser && mDisplayCondition.nonLimitedCountry()) {
        Logger.d(TAG, "AdSlot:: Material ---> nonLimitedCountry | browser");
        return mMaterialFactory.createBrowserMaterial(mChooser, MaterialFactory.ONLINE, scene);
      } else {
        Logger.d(TAG, "AdSlot:: Material ---> no-rechargeable & nonLimitedCountry | random by weight");
        return mMaterialFactory.createMaterialByWeight(mChooser, MaterialFactory.ONLINE, scene, mAppName);
      }
    } else {
      // Offline result scene has app-specific exits: the phone-master app gets null, the browser
      // app goes straight to weighted offline material, and any other app falls through to the
      // general offline rules below.
      if (scene == AdSlotTraffic.SCENE_RESULT) {
        if ("phonemaster".equals(mAppName)) {
          Logger.w(TAG, "PhoneMaster[" + this.mAppName + "] 结果页 场景，无 离线素材-->" + AdSlotTraffic.getSceneName(scene));
          return null;
        } else if (isBrowser) {
          Logger.i(TAG, "Browser[" + this.mAppName + "] 结果页 场景 | offline -->" + AdSlotTraffic.getSceneName(scene));
          return mMaterialFactory.createMaterialByWeight(mChooser, MaterialFactory.OFFLINE, scene, mAppName);
        }
      }
      Logger.d(TAG, "AdSlot:: network ---> offline");
      // Example: a rechargeable country whose charge shortcut already exists skips this branch; a
      // non-browser app in a non-limited country without the browser shortcut then gets browser
      // material, otherwise weighted offline material.
      if (mDisplayCondition.rechargeableCountry() && !mDisplayCondition.wasCreatedAShortcut(chargeShortcutId)) {
        Logger.d(TAG, "AdSlot:: Material ---> rechargeable");
        return mMaterialFactory.createChargeMaterial(mChooser, MaterialFactory.OFFLINE, scene);
      } else if (!isBrowser && mDisplayCondition.nonLimitedCountry()
        && !mDisplayCondition.wasCreatedAShortcut(browserShortcutId)) {
        Logger.d(TAG, "AdSlot:: Material ---> nonLimitedCountry | browser");
        return mMaterialFactory.createBrowserMaterial(mChooser, MaterialFactory.OFFLINE, scene);
      } else {
        Logger.d(TAG, "AdSlot:: Material ---> no-rechargeable & nonLimitedCountry | random by weight");
        return mMaterialFactory.createMaterialByWeight(mChooser, MaterialFactory.OFFLINE, scene, mAppName);
      }
    }
  }

  /**
   * Holds no resources, so closing does nothing and the instance keeps working afterwards.
   */
  @Override
  public void close() {
    // nothing
  }
}
