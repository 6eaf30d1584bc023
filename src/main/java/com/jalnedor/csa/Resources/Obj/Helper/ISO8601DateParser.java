/*
 * Parses and formats ISO 8601-style timestamps with SimpleDateFormat, rewriting the zone suffix
 * into a form that its z pattern accepts.
 */
package com.jalnedor.csa.Resources.Obj.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ISO8601DateParser {
    public static Date parse(String input) throws ParseException {
        if (input == null)
            throw new ParseException("Null", 0);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        SimpleDateFormat simpleDateFormatFraction = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
        String inputCleaned = "";
        // A trailing Z becomes GMT-00:00. Otherwise the last six characters are taken as an
        // offset, so ...+02:00 becomes ...GMT+02:00, and input shorter than six characters throws
        // StringIndexOutOfBoundsException.
        if (input.endsWith("Z")) {
            inputCleaned = input.substring(0, input.length() - 1) + "GMT-00:00";
        } else {
            inputCleaned = input.substring(0, input.length() - 6) + "GMT" + input.substring(input.length() - 6, input.length());
        }
        // Any dot, as in .123 milliseconds, selects the pattern with fractional seconds.
        if (inputCleaned.contains("."))
            return simpleDateFormatFraction.parse(inputCleaned);
        else
            return simpleDateFormat.parse(inputCleaned);
    }

    public static String format(Date input) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        // Formatting in UTC makes z print UTC, which is then replaced with +00:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(input).replaceAll("UTC", "+00:00");
    }
}
