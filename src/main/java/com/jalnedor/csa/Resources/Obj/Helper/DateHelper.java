/*
 * Converts between Date and LocalDateTime through the JVM's default time zone, so the local time
 * produced or consumed in either direction depends on the zone the JVM runs in.
 */
package com.jalnedor.csa.Resources.Obj.Helper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateHelper {
    public static LocalDateTime toLdt(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        return gc.toZonedDateTime().toLocalDateTime();
    }

    public static Date fromLdt(LocalDateTime date) {
        return GregorianCalendar.from(ZonedDateTime.of(date, ZoneId.systemDefault())).getTime();
    }
}
