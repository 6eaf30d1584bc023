/*
 * Derives a four-digit code from the current UTC hour: the epoch milliseconds of the hour's start
 * modulo 9261, zero-padded, so 37 becomes 0037 and codes stay within 0000..9260. validate accepts
 * that code or the previous hour's, so a code from generateCode stays valid until the end of the
 * next hour. A null input throws NullPointerException.
 */
package com.jalnedor.csa.Resources.Obj.Helper;

import java.util.Calendar;
import java.util.TimeZone;

public final class ServiceMenuCodeValidator {
    public static boolean validate(String input) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        long mod = cal.getTime().getTime() % 9261;
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long modOld = cal.getTime().getTime() % 9261;
        String key = String.format("%04d", mod);
        String oldKey = String.format("%04d", modOld);

        if(input.equals(key))
            return true;

        if(input.equals(oldKey))
            return true;

        return false;
    }

    public static String generateCode() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);
        long mod = cal.getTime().getTime() % 9261;
        return String.format("%04d", mod);
    }
}
