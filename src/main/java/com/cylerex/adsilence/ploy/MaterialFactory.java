/*
 * Declares how a provider builds materials of type T for each host sub-package from a net state
 * and an integer scene. Each host with a scene has three forms: a plain list, a list of weighted
 * items, and a single item picked through a WeightRandomChooser. Other sub-packages use the
 * generic methods keyed by name. Default methods supply browser version ranges and the suffix used
 * for online links.
 */
package com.cylerex.adsilence.ploy;

import android.content.Context;
import android.util.Range;

import androidx.annotation.CheckResult;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerex.adsilence.util.Tools;
import com.cylerex.adsilence.util.WeightRandomChooser;
import com.cylerex.adsilence.util.WeightRandomChooser.ItemWithWeight;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Supplies the materials for each host app (charge, browser, translate, xshare, phone master, or
 * any other sub-package) for the given network state and scene.
 */
public interface MaterialFactory<T> {

    /**
     * ONLINE and OFFLINE are the two net states; UN_LIMIT equals Integer.MAX_VALUE and acts as the
     * open upper end of the version ranges below.
     */
    int ONLINE = 1;
    int OFFLINE = 0;
    int UN_LIMIT = Integer.MAX_VALUE;

    /**
     * Source retention means lint alone checks that arguments are one of these three values; a
     * plain int passes unchecked at runtime.
     */
    @IntDef({ONLINE, OFFLINE, UN_LIMIT})
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    @interface NetState {
    }

    /**
     * Scene is ignored here and the closed range [2002020, Integer.MAX_VALUE] is returned, so a
     * version of 2002020 or more is inside; implementers may override per scene.
     */
    default Range<Integer> browserVersionLimitedForSilentOnline(@NetState int scene) {
        return Range.create(2002020, UN_LIMIT);
    }

    /**
     * Same shape as the online range but with a higher lower bound, so a version between 2002020
     * and 2005000 qualifies online but not offline.
     */
    default Range<Integer> browserVersionLimitedForOffline(@NetState int scene) {
        return Range.create(2005001, UN_LIMIT);
    }

    List<T> createChargeMaterialList(@NetState int net, int scene);

    List<ItemWithWeight<T>> createChargeMaterialListWithWeight(@NetState int net, int scene);

    T createChargeMaterial(WeightRandomChooser<T> chooser, @NetState int net, int scene);

    List<T> createBrowserMaterialList(@NetState int net, int scene);

    List<ItemWithWeight<T>> createBrowserMaterialListWithWeight(@NetState int net, int scene);

    T createBrowserMaterial(WeightRandomChooser<T> chooser, @NetState int net, int scene);

    /**
     * Translate and xshare take only a net state, with no scene, unlike the other hosts.
     */
    T createTranslateMaterial(@NetState int net);

    T createXShareMaterial(@NetState int net);

    List<T> createPhoneMasterMaterialList(@NetState int net, int scene);

    List<ItemWithWeight<T>> createPhoneMasterMaterialListWithWeight(@NetState int net, int scene);

    /**
     * Declared nullable, so callers must check the pick before using it.
     */
    @Nullable
    T createPhoneMasterMaterial(WeightRandomChooser<T> chooser, @NetState int net, int scene);

    /**
     * Generic form for a host chosen by sub-package name instead of a dedicated method.
     */
    List<ItemWithWeight<T>> createMaterialListWithWeight(@NetState int net, int scene, @NonNull String
            subPkgName);

    /**
     * CheckResult makes lint warn when the picked material is discarded.
     */
    @CheckResult
    T createMaterialByWeight(WeightRandomChooser<T> chooser, @NetState int net, int scene, @NonNull String
            subPkgName);

    /**
     * 默认单独处理线上渠道通投链接地址后缀
     *
     * @param context Context
     * @return As suffix name
     */
    default String browserLinkTagForOnline(Context context) {
        String tag;
        final String subPackageName = Tools.getSubPackageName(context);
        // Three names map to short tags, e.g. "translate" gives "ht" and "phonemaster" gives "pm";
        // any other name, say "charge", is returned unchanged.
        switch (subPackageName) {
            case "phonemaster":
                tag = "pm";
                break;

            case "xshare":
                tag = "xshare";
                break;

            case "translate":
                tag = "ht";
                break;

            default:
                tag = subPackageName;
                break;
        }
        return tag;
    }
}
