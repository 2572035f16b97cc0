/*
 * Formats money amounts with the default locale's digit grouping and capitalises the first letter
 * of a string.
 */
package com.quavarex.mobilefootballmanager.util;

import java.text.NumberFormat;

public class UtilFunctions {

    public static String formatMoney(long liczba) {
        return NumberFormat.getNumberInstance().format(liczba);
    }


    public static String firstUpper(String myString) {
        return myString.substring(0, 1).toUpperCase() + myString.substring(1);
    }

}
