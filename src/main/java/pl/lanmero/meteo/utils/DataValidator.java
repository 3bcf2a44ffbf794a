/*
 * Accepts only positive ids, which rejects the 0 that Preferences returns for a widget never set
 * up.
 */
package pl.lanmero.meteo.utils;

/**
 * Tells whether a widget has the city and province ids that a meteogram needs.
 */
public class DataValidator {

    public static boolean isValid(int cityId, int provinceId) {
        return cityId > 0 && provinceId > 0;
    }
}
