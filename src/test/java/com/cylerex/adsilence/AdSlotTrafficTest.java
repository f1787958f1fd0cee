/*
 * Exercises AdSlotTraffic's choice of material for each scene by setting the SIM country, the
 * network and installed packages through Robolectric shadows, then reading what each scene gets.
 * Most tests inject the silent-period answer with setAdSlotTime, so they test the display rules
 * without the server.
 */
package com.cylerex.adsilence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.network.HttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTrafficTest {
  /**
   * The types a weighted pick can yield, which the tests accept in place of one fixed material.
   */
  static final List<String> WEIGHTED = Arrays.asList("xshare", "hitranslate", "phonemaster");
  private Application context;

  /**
   * Runs the call on a fresh single-thread executor and blocks for its result. A failure in the
   * call comes back wrapped by get, so the test fails with it. The real silence check refuses the
   * main thread, so it has to run here.
   */
  static <T> T offMainThread(Callable<T> call) throws Exception {
    return Executors.newSingleThreadExecutor().submit(call).get();
  }

  /**
   * Offline means no active network at all. Online is a connected Wi-Fi network.
   */
  static void setDevice(Context context, String country, boolean online) {
    shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
      ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
  }

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    // Port 1 on the loopback address stands for an unreachable server. Any test that does not
    // inject the silent period therefore meets a failed lookup instead of real traffic.
    HttpClient.setBaseUrl("http://127.0.0.1:1");
  }

  /** The rules alone: the silent period is given, not asked of the server. */
  private DisplayMaterial material(boolean silent, int scene, String chargeShortcutId) {
    // Builds a new AdSlotTraffic on every call, since a Builder builds only once and a traffic
    // object keeps per-scene state such as the splash cycle.
    return new AdSlotTraffic.Builder(context).setAdSlotTime(c -> silent)
      .setChargeShortcutId(chargeShortcutId).build().getDisplayMaterialForAdSlot(scene);
  }

  /**
   * Uses the real silence check, so the call runs off the main thread. The lookup fails, the
   * device is not past its silence, and an offline device in NG gets the top-up material.
   */
  @Test
  public void freshOfflineDeviceInNigeriaGetsTheChargeMaterial() throws Exception {
    setDevice(context, "ng", false);
    AdSlotTraffic traffic = new AdSlotTraffic.Builder(context).build();
    DisplayMaterial material = offMainThread(() -> traffic.getDisplayMaterialForAdSlot(AdSlotTraffic.SCENE_HOME_FLOW));
    assertEquals("hitop", material.type);
    assertEquals("Top up your phone", context.getString(material.title));
  }

  /**
   * Walks the cases in order. EG offline and not silent gets a weighted pick. NG online and not
   * silent gets nothing. NG silent gets hitop. US silent gets nothing without the browser. EG
   * silent and online gets a weighted pick.
   */
  @Test
  public void countryAndNetworkPickTheMaterial() {
    setDevice(context, "eg", false);
    assertTrue(WEIGHTED.contains(material(false, AdSlotTraffic.SCENE_HOME_FLOW, null).type));
    setDevice(context, "ng", true);
    assertNull("non-silent and online leaves the slot to the app", material(false, AdSlotTraffic.SCENE_RESULT, null));
    assertEquals("hitop", material(true, AdSlotTraffic.SCENE_RESULT, null).type);
    setDevice(context, "us", true);
    assertNull("browser not installed", material(true, AdSlotTraffic.SCENE_RESULT, null));
    setDevice(context, "eg", true);
    assertTrue(WEIGHTED.contains(material(true, AdSlotTraffic.SCENE_RESULT, null).type));
  }

  /**
   * Version 2003000 lies above the online floor but below the offline floor of 2005001. So it
   * shows online with a tagged link and is refused offline, until reinstalling at 2005001 yields
   * the deep link.
   */
  @Test
  public void nonLimitedCountryGetsTheBrowserInItsVersionWindow() {
    PackageInfo browser = new PackageInfo();
    browser.packageName = "com.cylerex.hibrowser";
    browser.versionCode = 2003000;
    shadowOf(context.getPackageManager()).installPackage(browser);
    setDevice(context, "us", true);
    DisplayMaterial online = material(true, AdSlotTraffic.SCENE_HOME_FLOW, null);
    assertTrue(online.link.endsWith("utm_source=adsilence"));
    setDevice(context, "us", false);
    assertNull("below the offline floor 2005001", material(false, AdSlotTraffic.SCENE_HOME_FLOW, null));
    browser.versionCode = 2005001;
    shadowOf(context.getPackageManager()).installPackage(browser);
    assertEquals("hibrowser://com.cylerex/route/BrowserHomeActivity?id=vpn_connect",
      material(false, AdSlotTraffic.SCENE_HOME_FLOW, null).link);
  }

  /**
   * A pinned shortcut whose id matches the given charge shortcut id skips the charge material and
   * falls to a weighted pick. A different id keeps hitop.
   */
  @Test
  public void createdShortcutSkipsItsMaterialOffline() {
    setDevice(context, "ng", false);
    ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "charge")
      .setShortLabel("Recharge").setIntent(new Intent(Intent.ACTION_VIEW)).build();
    context.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
    assertTrue(WEIGHTED.contains(material(false, AdSlotTraffic.SCENE_HOME_FLOW, "charge").type));
    assertEquals("hitop", material(false, AdSlotTraffic.SCENE_HOME_FLOW, "other").type);
  }

  /**
   * The same traffic object refuses a second splash right after the first, while the home bottom
   * scene is still served.
   */
  @Test
  public void secondSplashWithinTwelveMinutesGetsNothing() {
    setDevice(context, "ng", false);
    AdSlotTraffic traffic = new AdSlotTraffic.Builder(context).setAdSlotTime(c -> false).build();
    assertNotNull(traffic.getDisplayMaterialForAdSlot(AdSlotTraffic.SCENE_SPLASH));
    assertNull(traffic.getDisplayMaterialForAdSlot(AdSlotTraffic.SCENE_SPLASH));
    assertNotNull("other scenes have no cycle", traffic.getDisplayMaterialForAdSlot(AdSlotTraffic.SCENE_HOME_BOTTOM));
  }

  /**
   * The second build on one Builder throws IllegalStateException.
   */
  @Test
  public void builderBuildsOnce() {
    AdSlotTraffic.Builder builder = new AdSlotTraffic.Builder(context);
    builder.build();
    assertThrows(IllegalStateException.class, builder::build);
  }
}
