/*
 * Builds promotional DisplayMaterial cards, each a set of string and drawable resource ids plus a
 * deep link or URL, and picks one by weighted random draw. Each category follows the same chain: a
 * *MaterialList method builds the candidates, the matching *ListWithWeight method wraps each in an
 * ItemWithWeight, and the single-material method returns null for none, the lone item for one, or
 * else loads a WeightRandomChooser and draws. createMaterialByWeight mixes the xshare, translate
 * and phone-master categories using the three weights held on this instance, leaving out the one
 * named by excluded. The browser candidate is kept only when validVersion accepts the installed
 * app against a scene-dependent version range.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Range;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.cylerex.adsilence.R;
import com.cylerex.adsilence.data.DisplayMaterial;
import com.cylerex.adsilence.util.Logger;
import com.cylerex.adsilence.util.Tools;
import com.cylerex.adsilence.util.WeightRandomChooser;

import java.util.ArrayList;
import java.util.List;

public class DefaultMaterialFactory implements MaterialFactory<DisplayMaterial> {
    private static final String TAG = "TS/mat";

    /**
     * Holds the application context rather than the one passed in, so a long-lived factory does
     * not hold on to a shorter-lived context; it feeds the browser link tag and the
     * installed-version lookups.
     */
    private final Context mContext;

    public DefaultMaterialFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * These three weights are read only by createMaterialListWithWeight when mixing categories.
     * All start at 1, so by default every category present gets the same weight. The setters store
     * the value as given; the 1 to 9 range is an annotation only.
     */
    private int mTranslateWeight = 1;
    private int mXShareWeight = 1;

    private int mPhoneMasterWeight = 1;

    public void setXShareWeight(@IntRange(from = 1, to = 9) int weight) {
        mXShareWeight = weight;
    }

    public void setTranslateWeight(@IntRange(from = 1, to = 9) int weight) {
        mTranslateWeight = weight;
    }

    public void setPhoneMasterWeight(@IntRange(from = 1, to = 9) int weight) {
        mPhoneMasterWeight = weight;
    }

    @Override
    public List<DisplayMaterial> createChargeMaterialList(int netState, int scene) {
        DisplayMaterial material = new DisplayMaterial();
        material.type = "hitop";
        material.title = R.string.traffic_charge_title;
        material.desc = R.string.traffic_charge_descr;
        material.btnTxt = R.string.traffic_charge_btntxt;
        material.appname = R.string.traffic_charge_appname;
        material.image = R.drawable.image_charge;
        material.icon = R.drawable.logo_charge;
        material.logo = R.drawable.icon_charge;
        material.bg = R.drawable.bg_charge;
        material.banner_bg = R.drawable.banner_charge;
        material.link = "";
        material.url = "https://recharge.example/#/main?utm_source=jingmo";
        material.weight = 1;

        List<DisplayMaterial> materials = new ArrayList<>();
        materials.add(material);
        return materials;
    }

    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createChargeMaterialListWithWeight(int netState, int scene) {
        // Uses each material's own weight field, unlike the browser path, which sets every weight
        // to 1.
        List<DisplayMaterial> chargeMaterials = createChargeMaterialList(netState, scene);

        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = new ArrayList<>();
        for (DisplayMaterial m : chargeMaterials) {
            multiMaterials.add(new WeightRandomChooser.ItemWithWeight<>(m, m.weight));
        }
        return multiMaterials;
    }

    @Override
    public DisplayMaterial createChargeMaterial(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = createChargeMaterialListWithWeight(netState, scene);
        if (multiMaterials.isEmpty()) {
            return null;
        }
        // With one candidate the chooser is skipped, so a caller-supplied chooser is not
        // refreshed. As built here the charge list holds exactly one card, so this branch returns
        // it on every call.
        if (multiMaterials.size() == 1) {
            return multiMaterials.get(0).getItem();
        }

        // A caller may pass a chooser to reuse; refresh loads this call's list into it before the
        // draw, and a null chooser is replaced by a new one.
        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        chooser.refresh(multiMaterials);
        return chooser.randomWithWeight();
    }

    @Override
    public List<DisplayMaterial> createBrowserMaterialList(int netState, int scene) {
        DisplayMaterial material = new DisplayMaterial();
        material.type = "hibrower";

        List<DisplayMaterial> materialList = new ArrayList<>();
        // Online and offline cards differ in text, images and deep link but target the same
        // package. Either card is added only when validVersion accepts it, so the returned list
        // holds zero or one item.
        if (netState == ONLINE) {
            // The online deep link's utm_source value comes from browserLinkTagForOnline and is
            // logged before use.
            String linkTagOnline = browserLinkTagForOnline(mContext);
            Logger.i(TAG, "DeepLink 跳转 后缀--->" + linkTagOnline);
            material.title = R.string.traffic_browser_title;
            material.desc = R.string.traffic_browser_descr;
            material.btnTxt = R.string.traffic_browser_btntxt;
            material.appname = R.string.traffic_browser_appname;
            material.image = R.drawable.image_browser;
            material.icon = R.drawable.logo_browser;
            material.logo = R.drawable.icon_hibrowser;
            material.bg = R.drawable.bg_browser;
            material.banner_bg = R.drawable.banner_browser;
            material.link = "hibrowser://com.cylerex/route/BrowserHomeActivity?id=aaaa&utm_source=" + linkTagOnline;
            material.packageName = "com.cylerex.hibrowser";
            // The version limit is chosen by the scene, not by netState.
            if (validVersion(mContext, browserVersionLimitedForSilentOnline(scene), material.packageName)) {
                materialList.add(material);
            }
        } else {
            material.title = R.string.traffic_browser_title_offline;
            material.desc = R.string.traffic_browser_descr_offline;
            material.btnTxt = R.string.traffic_browser_btntxt_offline;
            material.appname = R.string.traffic_browser_appname_offline;
            material.image = R.drawable.image_browser_offline;
            material.icon = R.drawable.logo_browser;
            material.logo = R.drawable.icon_hibrowser;
            material.bg = R.drawable.bg_browser_offline;
            material.banner_bg = R.drawable.banner_browser;
            material.link = "hibrowser://com.cylerex/route/BrowserHomeActivity?id=vpn_connect";
            material.packageName = "com.cylerex.hibrowser";
            // Offline takes its range from browserVersionLimitedForOffline(scene); as online, a
            // null range skips the install check entirely.
            if (validVersion(mContext, browserVersionLimitedForOffline(scene), material.packageName)) {
                materialList.add(material);
            }
        }

        return materialList;
    }

    /**
     * Tells whether the package's installed version code lies within versionRange. A null range
     * means no limit and passes even if the app is not installed. An empty packageName fails, and
     * a version code of -1 from Tools.getAppVersionCode is treated as not installed and fails.
     */
    private boolean validVersion(Context context, Range<Integer> versionRange, String packageName) {
        if (versionRange == null) {
            Logger.d(TAG, "要求对 [" + packageName + "] 的版本无限制--->");
            return true;
        }

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        int version = Tools.getAppVersionCode(context, packageName);
        if (version == -1) {
            Logger.w(TAG, "设备未安装-->" + packageName);
            return false;
        } else {
            StringBuilder sb = new StringBuilder();
            // Integer.MAX_VALUE at either end is printed as UN_LIMIT. A lower bound of MAX_VALUE
            // is swapped for Integer.MIN_VALUE so contains can match: Range rejects lower above
            // upper, so such a range can only be [MAX_VALUE, MAX_VALUE], which becomes [MIN_VALUE,
            // MAX_VALUE] and accepts any installed version. A range [1000, MAX_VALUE] is kept and
            // accepts 1000 or later.
            Integer lower = versionRange.getLower();
            Integer upper = versionRange.getUpper();

            // Integer.MAX_VALUE marks an unbounded end of the range
            sb.append("[").append(lower == Integer.MAX_VALUE ? "UN_LIMIT" : lower)
                    .append(",").append(upper == Integer.MAX_VALUE ? "UN_LIMIT" : upper).append("]");
            if (lower == Integer.MAX_VALUE) {
                lower = Integer.MIN_VALUE;
            }
            // A new Range is built only when the lower bound was swapped; equals is used because
            // the bounds are boxed Integers.
            if (!versionRange.getLower().equals(lower) || !versionRange.getUpper().equals(upper)) {
                versionRange = Range.create(lower, upper);
            }

            Logger.i(TAG, "设备已安装 [" + packageName + "] | ver:" + version + " | 版本限制--->" + sb);
            // Range.contains is inclusive at both ends, so a version equal to either bound passes.
            return versionRange.contains(version);
        }
    }

    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createBrowserMaterialListWithWeight(int netState, int scene) {

        List<DisplayMaterial> browserMaterials = createBrowserMaterialList(netState, scene);

        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = new ArrayList<>();
        for (DisplayMaterial m : browserMaterials) {
            // Every browser item gets weight 1 and material.weight is ignored; with at most one
            // candidate the weight cannot change the result.
            multiMaterials.add(new WeightRandomChooser.ItemWithWeight<>(m, 1d));
        }
        return multiMaterials;
    }

    @Override
    public DisplayMaterial createBrowserMaterial(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = createBrowserMaterialListWithWeight(netState, scene);

        if (multiMaterials.isEmpty()) {
            return null;
        }
        // The browser list holds at most one item, so one of these two early returns ends the call
        // and the chooser below is not reached.
        if (multiMaterials.size() == 1) {
            return multiMaterials.get(0).getItem();
        }

        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        chooser.refresh(multiMaterials);
        return chooser.randomWithWeight();
    }

    @Override
    public DisplayMaterial createTranslateMaterial(int netState) {
        DisplayMaterial material = new DisplayMaterial();
        material.type = "hitranslate";
        material.title = R.string.traffic_trans_title;
        material.desc = R.string.traffic_trans_descr;
        material.btnTxt = R.string.traffic_trans_btntxt;
        material.appname = R.string.traffic_trans_appname;
        material.image = R.drawable.image_trans;
        material.icon = R.drawable.logo_trans;
        material.logo = R.drawable.icon_trans;
        material.bg = R.drawable.bg_trans;
        material.banner_bg = R.drawable.banner_trans;
        material.link = "hitranslate://com.zaz.translate/main";
        material.packageName = "com.zaz.translate";
        return material;
    }

    @Override
    public DisplayMaterial createXShareMaterial(int netState) {
        DisplayMaterial material = new DisplayMaterial();
        material.type = "xshare";
        material.title = R.string.traffic_xshare_title;
        material.desc = R.string.traffic_xshare_descr;
        material.btnTxt = R.string.traffic_xshare_btntxt;
        material.appname = R.string.traffic_xshare_appname;
        material.image = R.drawable.image_xshare;
        material.icon = R.drawable.logo_xshare;
        material.logo = R.drawable.icon_xshare;
        material.bg = R.drawable.bg_xshare;
        material.banner_bg = R.drawable.banner_xshare;
        material.link = "xsinfinix://com.infinix/enter?act=status.saver&utm_source=pmsilent";
        material.packageName = "com.infinix.xshare";
        return material;
    }

    @Override
    public List<DisplayMaterial> createPhoneMasterMaterialList(int netState, int scene) {
        // The clean card carries weight 2 and is the template the boost and antivirus cards start
        // from.
        DisplayMaterial material = new DisplayMaterial();
        material.type = "phonemaster";
        material.title = R.string.traffic_pm_clean_title;
        material.desc = R.string.traffic_pm_clean_descr;
        material.btnTxt = R.string.traffic_pm_clean_btntxt;
        material.appname = R.string.traffic_pm_appname;
        material.image = R.drawable.image_pm_clean;
        material.icon = R.drawable.logo_pm;
        material.logo = R.drawable.icon_pm;
        material.bg = R.drawable.bg_pm_clean;
        material.banner_bg = R.drawable.banner_pm_clean;
        material.link = "phonemaster://com.transsion.phonemaster/accesswithlistactivity?utm_source=jingmo";
        material.packageName = "com.transsion.phonemaster";
        material.weight = 2;

        // The boost and anti cards start from material.clone() and set only title, text, images,
        // link and weight; type, appname, icon, logo and packageName are whatever clone carries
        // over from the clean card.
        DisplayMaterial boost = material.clone();
        boost.title = R.string.traffic_pm_boost_title;
        boost.desc = R.string.traffic_pm_boost_descr;
        boost.btnTxt = R.string.traffic_pm_boost_btntxt;
        boost.image = R.drawable.image_pm_boost;
        boost.bg = R.drawable.bg_pm_boost;
        boost.banner_bg = R.drawable.banner_pm_boost;
        boost.link = "phonemaster://com.transsion.phonemaster/boost?utm_source=jingmo";
        boost.weight = 1;

        DisplayMaterial anti = material.clone();
        anti.title = R.string.traffic_pm_anti_title;
        anti.desc = R.string.traffic_pm_anti_descr;
        anti.btnTxt = R.string.traffic_pm_anti_btntxt;
        anti.image = R.drawable.image_pm_anti;
        anti.bg = R.drawable.bg_pm_anti;
        anti.banner_bg = R.drawable.banner_pm_anti;
        anti.link = "phonemaster://com.transsion.phonemaster/antivirus?utm_source=jingmo";
        anti.weight = 1;

        // The list order is clean, boost, antivirus, with weights 2, 1 and 1 out of a total of 4,
        // which createPhoneMasterMaterialListWithWeight passes to the chooser as they are.
        List<DisplayMaterial> materials = new ArrayList<>();
        materials.add(material);
        materials.add(boost);
        materials.add(anti);
        return materials;

    }

    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createPhoneMasterMaterialListWithWeight(int netState, int scene) {
        List<DisplayMaterial> pmMaterials = createPhoneMasterMaterialList(netState, scene);

        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = new ArrayList<>();
        for (DisplayMaterial m : pmMaterials) {
            multiMaterials.add(new WeightRandomChooser.ItemWithWeight<>(m, m.weight));
        }
        return multiMaterials;
    }

    @Override
    public DisplayMaterial createPhoneMasterMaterial(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = createPhoneMasterMaterialListWithWeight(netState, scene);
        if (multiMaterials.isEmpty()) {
            return null;
        }
        if (multiMaterials.size() == 1) {
            return multiMaterials.get(0).getItem();
        }

        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        // The list always has three items here, so this log and the draw run on every call.
        Logger.d(TAG, "随机选择 PhoneMaster | from " + multiMaterials.size() + " materials");
        chooser.refresh(multiMaterials);
        return chooser.randomWithWeight();
    }

    @Override
    public List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> createMaterialListWithWeight(int netState, int scene, @NonNull String excluded) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = new ArrayList<>();

        DisplayMaterial xshare = null;
        DisplayMaterial trans = null;
        DisplayMaterial phoneMaster = null;

        // The log starts with the excluded value and records the weight ratio in effect, e.g.
        // excluded "xshare" with default weights ends in "1:1".
        StringBuilder log = new StringBuilder(excluded);
        switch (excluded) {
            case "xshare":
                trans = createTranslateMaterial(netState);
                // Passing null makes createPhoneMasterMaterial draw with its own new chooser, so
                // the inner pick leaves the caller's chooser untouched.
                phoneMaster = createPhoneMasterMaterial(null, netState, scene);
                log.append(" | Randomly selected by weight: ").append("translateMaterial & phoneMasterMaterial")
                        .append(" | ").append(mTranslateWeight).append(":").append(mPhoneMasterWeight);
                break;
            case "translate":
                xshare = createXShareMaterial(netState);
                phoneMaster = createPhoneMasterMaterial(null, netState, scene);
                log.append(" | Randomly selected by weight: ").append("xShareMaterial & phoneMasterMaterial")
                        .append(" | ").append(mXShareWeight).append(":").append(mPhoneMasterWeight);
                break;
            case "phonemaster":
                xshare = createXShareMaterial(netState);
                trans = createTranslateMaterial(netState);
                log.append(" | Randomly selected by weight: ").append("xShareMaterial & translateMaterial")
                        .append(" | ").append(mXShareWeight).append(":").append(mTranslateWeight);
                break;
            default:
                xshare = createXShareMaterial(netState);
                trans = createTranslateMaterial(netState);
                phoneMaster = createPhoneMasterMaterial(null, netState, scene);
                log.append(" | Randomly selected by weight: ").append("xShareMaterial & translateMaterial & phoneMasterMaterial")
                        .append(" | ").append(mXShareWeight).append(":").append(mTranslateWeight).append(":").append(mPhoneMasterWeight);
                break;
        }

        // The null checks drop the categories not built above, keeping the order xshare,
        // translate, phone master. Example: excluded "translate" with xshare weight 3 and
        // phone-master weight 1 yields two items weighted 3 and 1.
        if (xshare != null) {
            multiMaterials.add(new WeightRandomChooser.ItemWithWeight<>(xshare, mXShareWeight));
        }
        if (trans != null) {
            multiMaterials.add(new WeightRandomChooser.ItemWithWeight<>(trans, mTranslateWeight));
        }
        if (phoneMaster != null) {
            multiMaterials.add(new WeightRandomChooser.ItemWithWeight<>(phoneMaster, mPhoneMasterWeight));
        }

        Logger.i(TAG, log.toString());

        return multiMaterials;
    }

    @Override
    public DisplayMaterial createMaterialByWeight(WeightRandomChooser<DisplayMaterial> chooser, int netState, int scene, @NonNull String excluded) {
        List<WeightRandomChooser.ItemWithWeight<DisplayMaterial>> multiMaterials = createMaterialListWithWeight(netState, scene, excluded);
        if (multiMaterials.isEmpty()) {
            return null;
        }

        if (chooser == null) {
            chooser = new WeightRandomChooser<>();
        }
        chooser.refresh(multiMaterials);
        return chooser.randomWithWeight();
    }
}
