package com.solsalio.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland resident identity card number.
 */
public class VerifyIdUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CODES = "10X98765432";

    /**
     * True for 18 characters: 17 digits (6 of region, the birth date yyyyMMdd, 3 of sequence) and
     * a check character, a digit or X (either case). The birth date must be a real day between
     * 1900 and today, and the check character must be the weighted sum of the first 17 digits mod
     * 11 looked up in CHECK_CODES; for example 11010519491231002X.
     */
    public static boolean verifyIdentityCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
