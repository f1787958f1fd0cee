/*
 * Covers the small helpers: Logger's switch and level, the duration text logged under cjslog,
 * BuildProperties reading build.prop, and the order DisplayCondition.getCountryCode follows. Log
 * output is read back through ShadowLog, and the system root is redirected to a temporary folder.
 */
package com.cylerex.adsilence;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cylerex.adsilence.ploy.DisplayCondition;
import com.cylerex.adsilence.util.BuildProperties;
import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Collects only the message text logged under the tag.
   */
  private static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
  }

  /**
   * A disabled Logger prints nothing. At INFO, the debug line is dropped. The warning under its
   * own tag is expected to read a1.
   */
  @Test
  public void loggerPrintsNothingUntilEnabledAndThenFromItsLevel() {
    Logger.enable(false, Log.VERBOSE);
    Logger.e("off");
    Logger.enable(true, Log.INFO);
    Logger.d("below the level");
    Logger.i("at the level");
    Logger.w("tag", new StringBuilder("old"), "a", 1);
    assertEquals(List.of("at the level"), logs(Logger.TAG));
    assertEquals(List.of("a1"), logs("tag"));
  }

  /**
   * 1501 minutes plus 1999 ms is 1 day, 1 hour, 1 minute and 1.999 seconds, logged as 01 seconds,
   * so fractions of a second are dropped. 12 days shows as 12天 with zero hours, minutes and
   * seconds.
   */
  @Test
  public void durationIsLoggedAsDaysHoursMinutesSeconds() {
    Utils.millisecondsConvertToDHMS(((24 + 1) * 60 + 1) * 60_000L + 1000 + 999);
    Utils.millisecondsConvertToDHMS(12 * 24 * 3600_000L);
    assertEquals(List.of("静默期是：01天01小时01分01秒", "静默期是：12天00小时00分00秒"), logs("cjslog"));
  }

  /**
   * Points the Android root at the temporary folder so that build.prop is read from there. The
   * finally block restores the real root for other tests.
   */
  @Test
  public void buildPropertiesReadsBuildProp() throws Exception {
    File root = folder.getRoot();
    Files.writeString(new File(root, "build.prop").toPath(), "persist.sys.oobe_country=KE\n");
    File system = Environment.getRootDirectory();
    try {
      ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
      try (BuildProperties properties = new BuildProperties()) {
        assertEquals("KE", properties.getProperty("persist.sys.oobe_country"));
        // A key absent from build.prop reads as empty.
        assertEquals("", properties.getProperty("missing"));
      }
      // DisplayCondition takes its country from the build.prop value.
      assertEquals("KE", DisplayCondition.getCountryCode(RuntimeEnvironment.getApplication()));
      ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", new File(root, "none"));
      // With no build.prop, the given default is returned.
      assertEquals("fallback", new BuildProperties().getProperty("persist.sys.oobe_country", "fallback"));
    } finally {
      ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", system);
    }
  }

  /**
   * The locale gives US and a SIM gives GH. The setup country PK then wins, but the value OTHERS
   * is passed over in favour of the SIM.
   */
  @Test
  public void countryCodeComesFromSetupThenSimThenLocale() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals("US", DisplayCondition.getCountryCode(context));
    AdSlotTrafficTest.setDevice(context, "gh", true);
    assertEquals("GH", DisplayCondition.getCountryCode(context));
    ShadowSystemProperties.override("persist.sys.oobe_country", "OTHERS");
    assertEquals("GH", DisplayCondition.getCountryCode(context));
    ShadowSystemProperties.override("persist.sys.oobe_country", "PK");
    assertEquals("PK", DisplayCondition.getCountryCode(context));
  }
}
