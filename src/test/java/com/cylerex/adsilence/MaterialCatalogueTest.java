/*
 * Checks the DefaultMaterialFactory catalogue: the fields of each promoted app's material, the
 * weighted list and pick, and the browser's version floors and link tags. Package names are faked
 * with a ContextWrapper instead of changing the test application.
 */
package com.cylerex.adsilence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.ploy.DefaultMaterialFactory;
import com.cylerex.adsilence.ploy.MaterialFactory;
import com.cylerex.adsilence.util.WeightRandomChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialCatalogueTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final DefaultMaterialFactory factory = new DefaultMaterialFactory(context);

  /**
   * Overrides both the package name and the application context. This way code that reads the name
   * from either the given context or its application context sees the fake package.
   */
  private static Context appContext(Context base, String packageName) {
    return new ContextWrapper(base) {
      @Override
      public String getPackageName() {
        return packageName;
      }

      @Override
      public Context getApplicationContext() {
        return this;
      }
    };
  }

  @Test
  public void catalogueHoldsEachPromotedApp() {
    // The offline charge material has an empty link and an https url, so a click goes to the url.
    DisplayMaterial charge = factory.createChargeMaterial(null, MaterialFactory.OFFLINE, 0);
    assertEquals("", charge.link);
    assertTrue(charge.url.startsWith("https://"));
    assertEquals("Hi Translate", context.getString(factory.createTranslateMaterial(MaterialFactory.ONLINE).appname));
    assertEquals("com.infinix.xshare", factory.createXShareMaterial(MaterialFactory.ONLINE).packageName);

    // The phone master entry expands to three materials with the first weighted 2. The second
    // shares the first's icon and package but not its link. The single pick must be one of the
    // three links.
    List<DisplayMaterial> phoneMaster = factory.createPhoneMasterMaterialList(MaterialFactory.ONLINE, 0);
    assertEquals(3, phoneMaster.size());
    assertEquals(2, phoneMaster.get(0).weight);
    DisplayMaterial boost = phoneMaster.get(1);
    assertEquals(phoneMaster.get(0).icon, boost.icon);
    assertEquals(phoneMaster.get(0).packageName, boost.packageName);
    assertNotEquals(phoneMaster.get(0).link, boost.link);
    String picked = factory.createPhoneMasterMaterial(null, MaterialFactory.ONLINE, 0).link;
    assertTrue(phoneMaster.stream().anyMatch(m -> m.link.equals(picked)));
  }

  /**
   * The weighted list drops the material whose type matches the host tag: 2 of 3 for xshare and
   * all 3 for an unrelated tag. With phonemaster excluded and translate weighted 9 against
   * xshare's 1, about 1800 of 2000 picks are expected to be translate. The allowed range is 0.85
   * to 0.95.
   */
  @Test
  public void weightedPickLeavesOutTheHostAppAndFollowsTheWeights() {
    assertEquals(2, factory.createMaterialListWithWeight(MaterialFactory.ONLINE, 0, "xshare").size());
    assertEquals(3, factory.createMaterialListWithWeight(MaterialFactory.ONLINE, 0, "adsilence").size());
    factory.setTranslateWeight(9);
    WeightRandomChooser<DisplayMaterial> chooser = new WeightRandomChooser<>();
    int translate = 0;
    for (int i = 0; i < 2000; i++) {
      String type = factory.createMaterialByWeight(chooser, MaterialFactory.ONLINE, 0, "phonemaster").type;
      assertNotEquals("phonemaster", type);
      translate += "hitranslate".equals(type) ? 1 : 0;
    }
    assertEquals("translate 9 : xshare 1", 0.9, translate / 2000.0, 0.05);
  }

  /**
   * Online and offline floors are 2002020 and 2005001. Known host packages map to short tags,
   * while an unknown one yields its last segment, here launcher.
   */
  @Test
  public void browserDefaultsFollowTheHostApp() {
    assertEquals(2002020, (int) factory.browserVersionLimitedForSilentOnline(MaterialFactory.ONLINE).getLower());
    assertEquals(2005001, (int) factory.browserVersionLimitedForOffline(MaterialFactory.OFFLINE).getLower());
    assertEquals("pm", factory.browserLinkTagForOnline(appContext(context, "com.transsion.phonemaster")));
    assertEquals("ht", factory.browserLinkTagForOnline(appContext(context, "com.zaz.translate")));
    assertEquals("xshare", factory.browserLinkTagForOnline(appContext(context, "com.infinix.xshare")));
    assertEquals("launcher", factory.browserLinkTagForOnline(appContext(context, "com.example.launcher")));
  }
}
