package com.allefen.core_virtual.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Helper class for working with datetime in Virtual projects.
 */
public class DateTimeUtils {

    /**
     * Parse date to calendar.
     * @param date Date format should be yyyy-mm-dd
     * @param fecha Calendar to fill with parsed data. If null, a new calendar with current time is used.
     * @return Calendar with parsed data.
     */
    public static Calendar dateToCalendar(String date, Calendar fecha) {
        // The passed calendar is changed in place and returned; only a null argument gets a fresh
        // one.
        if (fecha == null) {
            fecha = Calendar.getInstance();
        }
        // Strings shorter than 6 characters, or with fewer than two dashes, leave the calendar
        // untouched.
        if (date!=null && date.length()>=6 ) {

            String[] dateParts = date.split("-");

            // Each field is parsed on its own, so a non-numeric part skips only that field.
            if (dateParts.length>=3) {
                try {
                    fecha.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
                } catch (Exception e) {
                }

                try {
                    // Calendar months are 0-based: "03" sets MONTH to 2.
                    fecha.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
                } catch (Exception e) {
                }

                try {
                    fecha.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
                } catch (Exception e) {
                }
            }
        }

        return fecha;
    }

    /**
     * Parse time to calendar.
     * @param time Time format should be hh:mm.
     * @param fecha Calendar to fill with parsed data. If null, a new calendar with current time is used.
     * @return Calendar with parsed data.
     */
    public static Calendar timeToCalendar(String time, Calendar fecha) {
        if (fecha == null) {
            fecha = Calendar.getInstance();
        }
        // With fewer than 3 characters or no colon, nothing changes, not even the seconds.
        if (time!=null && time.length()>=3 ) {

            String[] timeParts = time.split(":");

            if (timeParts.length>=2) {
                try {
                    fecha.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
                } catch (Exception e) {
                }

                try {
                    fecha.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
                } catch (Exception e) {
                }

                // Seconds are cleared only when hour and minute were given; milliseconds are left
                // as they were.
                fecha.set(Calendar.SECOND, 0);
            }
        }

        return fecha;
    }

    /**
     * Signed span in milliseconds; each conversion truncates toward zero: 119,999 ms is 1 minute,
     * -1,500 ms is -1 second.
     */
    public static class DiffTime {
        private long millies = 0L;

        public DiffTime(long millies) {
            this.millies = millies;
        }

        public long inMilliseconds() {
            return this.millies;
        }

        public long inSeconds() {
            return TimeUnit.SECONDS.convert(this.millies, TimeUnit.MILLISECONDS);
        }

        public long inMinutes() {
            return TimeUnit.MINUTES.convert(this.millies, TimeUnit.MILLISECONDS);
        }

        public long inHours() {
            return TimeUnit.HOURS.convert(this.millies, TimeUnit.MILLISECONDS);
        }

        public long inDays() {
            return TimeUnit.DAYS.convert(this.millies, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Parse difference between two dates.
     * @param fecha1 Start date.
     * @param fecha2 Finish date.
     * @return Difference between dates.
     */
    public static DiffTime diffTime(Calendar fecha1, Calendar fecha2) {
        return new DiffTime(fecha2.getTimeInMillis() - fecha1.getTimeInMillis());
    }

    /**
     * Helper method to add left zeroes to number to have a landfilled string with 0 to match
     * given length of string
     * @param number Number with no left 0
     * @param length Desired length of string
     * @return String left filed with 0s at left to keep given length
     */
    public static String leftZeroes(long number, int length) {
        StringBuilder builder = new StringBuilder(String.valueOf(number));

        // Numbers already at or above the length come back unchanged: (7, 2) gives "07", (123, 2)
        // gives "123".
        while (builder.length() < length) {
            builder.insert(0, "0");
        }

        return builder.toString();
    }

    /**
     * Helper method to display millis in format hh:mm:ss
     * @param millis Millis to format.
     * @return String with millis formatted as hh:mm:ss
     */
    public static String millisToHuman(long millis) {
        // Hours are not wrapped at 24: 90,000,000 ms gives "25:00:00".
        return leftZeroes((millis / (60 * 60 * 1000)), 2) + ":"
                + leftZeroes((millis / (60 * 1000)) % 60, 2) + ":"
                + leftZeroes((millis / 1000) % 60, 2);
    }

}
