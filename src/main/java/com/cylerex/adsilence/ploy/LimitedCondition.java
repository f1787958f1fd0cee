package com.cylerex.adsilence.ploy;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public interface LimitedCondition {

    /**
     * @return 两次展示间隔时间，一个展示周期结束后，才能进行下一轮展示。
     */
    @IntRange(from = 0)
    default long displayCycleMs() {
        // 720,000 ms is 12 minutes, the same as 12 × 60 × 1000.
        return 720_000L; // 12 分钟
    }

    @NonNull
    default Set<String> rechargeableCountries() {
        Set<String> countriesCodes = new HashSet<>(54);
        countriesCodes.add("NG");// Nigeria
        countriesCodes.add("GH");// Ghana
        countriesCodes.add("KE");// Kenya
        countriesCodes.add("PK");// Pakistan
        countriesCodes.add("ID");// Indonesia
        countriesCodes.add("TZ");// Tanzania

        return countriesCodes;
    }

    @NonNull
    default Set<String> limitedCountries() {
        // By default the limited set is exactly the African set, and every rechargeable code
        // except PK and ID also appears in it.
        return allAfricanCountries();
    }

    /**
     * 可供受控的国家，ISO 3166-1 alpha-2 标准二位国家代码，大写。
     *
     * @return 所有非洲国家集合
     */
    static Set<String> allAfricanCountries() {
        // The initial capacity of 54 matches the number of codes added. A new set is returned on
        // each call, so callers may modify it.
        Set<String> counties = new HashSet<>(54);

        counties.add("DZ");// Algeria
        counties.add("EG");// Egypt
        counties.add("ET");// Ethiopia
        counties.add("AO");// Angola
        counties.add("BJ");// Benin
        counties.add("BW");// Botswana
        counties.add("BF");// Burkina Faso
        counties.add("BI");// Burundi
        counties.add("GQ");// Equatorial Guinea
        counties.add("TG");// Togo
        counties.add("ER");// Eritrea
        counties.add("CV");// Cape Verde
        counties.add("GM");// Gambia
        counties.add("CG");// Republic of the Congo
        counties.add("CD");// The Democratic Republic of the Congo
        counties.add("DJ");// Djibouti
        counties.add("GN");// Guinea
        counties.add("GW");// Guinea-Bissau
        counties.add("GH");// Ghana
        counties.add("GA");// Gabon
        counties.add("ZW");// Zimbabwe
        counties.add("CM");// Cameroon
        counties.add("KM");// the Comoros
        counties.add("CI");// Côte d'Ivoire
        counties.add("KE");// Kenya
        counties.add("LS");// Lesotho
        counties.add("LR");// Liberia
        counties.add("LY");// Libya
        counties.add("RW");// Rwanda
        counties.add("MG");// Madagascar
        counties.add("MW");// Malawi
        counties.add("ML");// Mali
        counties.add("MU");// Mauritius
        counties.add("MR");// Mauritania
        counties.add("MA");// Morocco
        counties.add("MZ");// Mozambique
        counties.add("NA");// Namibia
        counties.add("ZA");// South Africa
        counties.add("NE");// Niger
        counties.add("NG");// Nigeria
        counties.add("SL");// Sierra Leone
        counties.add("SN");// Senegal
        counties.add("SC");// Seychelles
        counties.add("ST");// São Tomé and Príncipe
        counties.add("SZ");// Swaziland
        counties.add("SD");// Sudan
        counties.add("SO");// Somalia
        counties.add("TZ");// Tanzania
        counties.add("TN");// Tunisia
        counties.add("UG");// Uganda
        counties.add("EH");// Western Sahara
        counties.add("ZM");// Zambia
        counties.add("TD");// Chad
        counties.add("CF");// the Central African Republic

        return counties;
    }
}
