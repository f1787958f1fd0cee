/*
 * Caches the country sets from LimitedCondition's default methods, filling each field on its first
 * request and returning that same Set instance afterwards. A subclass that assigns the protected
 * fields beforehand replaces the defaults, because the interface default is then never called.
 */
package com.cylerex.adsilence.ploy;

import androidx.annotation.NonNull;

import java.util.Set;

public class DefaultLimitedCondition implements LimitedCondition {
  protected Set<String> rechargeable_countries;
  protected Set<String> limited_countries;

  @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
  @NonNull
  @Override
  public Set<String> rechargeableCountries() {
    if (rechargeable_countries == null) {
      rechargeable_countries = LimitedCondition.super.rechargeableCountries();
    }
    return rechargeable_countries;
  }

  @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
  @NonNull
  @Override
  public Set<String> limitedCountries() {
    if (limited_countries == null) {
      limited_countries = LimitedCondition.super.limitedCountries();
    }
    return limited_countries;
  }
}
