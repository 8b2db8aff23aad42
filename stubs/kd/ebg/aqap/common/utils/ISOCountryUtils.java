/*
 * Stand-in for the host framework's country lookup, on the JDK's ISO 3166 list: a two-letter code,
 * a three-letter code or an English country name gives the country's record, anything else null.
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfo(String country) {
        if (country == null) {
            return null;
        }
        String text = country.trim();
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            if (code.equalsIgnoreCase(text) || locale.getISO3Country().equalsIgnoreCase(text)
                    || locale.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(text)) {
                return new CountryISOCode(code);
            }
        }
        return null;
    }
}
