package com.cylerex.adsilence.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * 投放素材：文字为字符串资源 id，图片为 drawable 资源 id，link/url 决定点击后的去向
 */
public class DisplayMaterial implements Cloneable {
  public String type;
  public String link;
  public String url;
  public String packageName;
  @StringRes
  public int title;
  @StringRes
  public int desc;
  @StringRes
  public int btnTxt;
  @StringRes
  public int appname;
  @DrawableRes
  public int image;
  @DrawableRes
  public int icon;
  @DrawableRes
  public int logo;
  @DrawableRes
  public int bg;
  @DrawableRes
  public int banner_bg;
  /**
   * Relative weight of this material among its siblings in a weighted pick.
   */
  public int weight;

  /**
   * Shallow copy; the fields are Strings and ints, so the copy shares nothing mutable with the
   * original.
   */
  @Override
  public DisplayMaterial clone() {
    try {
      return (DisplayMaterial) super.clone();
    } catch (CloneNotSupportedException e) {
      // Unreachable, because the class implements Cloneable and so super.clone() does not throw
      // here.
      throw new AssertionError(e);
    }
  }
}
