/*
 * Parses and formats date strings and epoch values. getCalFromDate is the shared parser: it reads
 * a timestamp string as UTC. The display helpers then format the resulting Calendar in the
 * device's default zone and locale, so the text shows local wall-clock time. The other helpers
 * turn milliseconds or seconds into clock text, build current timestamps, and measure day and
 * second differences.
 */
package com.allefen.core_commons.base.utils;

import android.content.Context;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    public static Calendar getCalFromDate(String fecha) {
        return getCalFromDate(fecha, null);
    }

    /**
     * Uses the same pattern that getCalFromDate tries first, in UTC, so the output parses back to
     * the same instant.
     */
    public static String calendarToString(Calendar cal){
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(cal.getTime());

    }

    /**
     * Tries three patterns in turn, each parsed as UTC: 'T'-separated with milliseconds,
     * space-separated with milliseconds, then space-separated without them. The calendar starts at
     * the current time, so if all three fail the caller gets now rather than null. A null string
     * throws NullPointerException, which the ParseException catch does not handle.
     */
    public static Calendar getCalFromDate(String fecha, Context ctx) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        try {
            Date d = format.parse(fecha);
            cal.setTime(d);
        } catch (ParseException e) {
            try {
                pattern = "yyyy-MM-dd HH:mm:ss.SSS";
                SimpleDateFormat format2 = new SimpleDateFormat(pattern, Locale.getDefault());
                format2.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date d2 = format2.parse(fecha);
                cal.setTime(d2);
            } catch (Exception e2) {
                try {
                    pattern = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat format3 = new SimpleDateFormat(pattern, Locale.getDefault());
                    format3.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date d3 = format3.parse(fecha);
                    cal.setTime(d3);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }

        return cal;
    }

    public static String getFullDateString(String fecha, Context context) {
        Calendar cal = getCalFromDate(fecha, context);

        String fullDate;

        DateFormat df = new SimpleDateFormat("MMMM");
        String monthLiteral = df.format(cal.getTime());

        // The month name comes from the default locale and gets an upper-case first letter. For
        // example, day 5 of the third month in an English locale yields "5 March", then the year.
        fullDate = cal.get(Calendar.DAY_OF_MONTH) + " "
                + monthLiteral.substring(0, 1).toUpperCase() + monthLiteral.substring(1) + " " + cal.get(Calendar.YEAR);

        return fullDate;
    }

    public static String getLongFullDateString(String fecha, Context context) {
        Calendar cal = getCalFromDate(fecha, context);

        String fullDate;

        DateFormat df = new SimpleDateFormat("MMMM");
        String monthLiteral = df.format(cal.getTime());

        // Differs from getFullDateString only by the word inserted before the year.
        fullDate = cal.get(Calendar.DAY_OF_MONTH) + " "
                + monthLiteral.substring(0, 1).toUpperCase() + monthLiteral.substring(1) + " de " + cal.get(Calendar.YEAR);

        return fullDate;
    }

    public static String getDayAndMonthFromDate(String fecha, Context context){
        Calendar cal = getCalFromDate(fecha, context);

        String fullDate;

        DateFormat df = new SimpleDateFormat("MMMM");
        String monthLiteral = df.format(cal.getTime());

        fullDate = cal.get(Calendar.DAY_OF_MONTH) + " "
                + monthLiteral.substring(0, 1).toUpperCase() + monthLiteral.substring(1);

        return fullDate;
    }

    public static String getMonthFromStringDate(String fecha, Context context) {
        Calendar cal = getCalFromDate(fecha, context);

        DateFormat df = new SimpleDateFormat("MMM");
        String monthLiteral = df.format(cal.getTime());
        monthLiteral = monthLiteral.toUpperCase();
        // Some locales abbreviate months with a trailing period; removing it turns, for example,
        // "mar." into "MAR".
        monthLiteral = monthLiteral.replace(".","");
        return monthLiteral;
    }

    public static String getDayFromStringDate(String fecha, Context context) {
        Calendar cal = getCalFromDate(fecha, context);
        return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    }

    public static String getTimeFromStringDate(String fecha, Context context) {
        Calendar cal = getCalFromDate(fecha, context);

        DateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(cal.getTime());
    }

    public static String getTimeFromMillis(String millis) {
        return getTimeFromMillis(Long.parseLong(millis));
    }

    public static String getTimeFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // Changing the calendar's zone does not change the instant; the text shows the hour and
        // minute in the device's default zone.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        return simpleDateFormat.format(cal.getTime());
    }

    public static String getDateFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        return simpleDateFormat.format(cal.getTime());
    }

    public static String getTimeFromSeconds(String seconds, Context context) {
        Calendar cal = Calendar.getInstance();
        // The 1000L factor widens the value to long before multiplying, so any int number of
        // seconds converts without overflow.
        cal.setTimeInMillis(Integer.parseInt(seconds) * 1000L);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calNow = Calendar.getInstance(TimeZone.getDefault());
        calNow.setTime(cal.getTime());

        DateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(calNow.getTime());
    }

    /**
     * Splits a millisecond count into zero-padded hours, minutes and seconds, with a day count in
     * front only when at least one full day is present. For example, "90061000" is 1 day, 1 h, 1
     * min and 1 s, and gives "1:01:01:01".
     */
    public static String getFullTimeFromMillis(String millis) {
        String time = "";
        int millisInt = Integer.parseInt(millis);
        long minutes = (millisInt / (1000 * 60)) % 60;
        long hours = (millisInt / (1000 * 60 * 60)) % 24;
        int seconds = (millisInt / 1000) % 60;

        double millisDouble = (double) millisInt;
        int days = (int) Math.floor((millisDouble / (1000 * 60 * 60)) / 24);

        if(days > 0){
            time += days + ":";
        }

        time += String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        return time;
    }

    public static String createTimestamp() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        return String.valueOf(timestamp.getTime());
    }

    public static String createTimestampGMT() {
        // Takes the first ten digits of the millisecond count. For a current 13-digit value that
        // is whole seconds since the epoch, which no time zone affects.
        return String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis()).substring(0, 10);
    }

    /**
     * Both strings are parsed as yyyy-MM-dd in the default zone. The result is the second minus
     * the first, in whole days truncated by toDays. It is negative when the second date is
     * earlier, and an unparseable string throws ParseException.
     */
    public static int getDaysBetween(String pastDate, String futureDate) throws ParseException {
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Calendar calFuture = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();

        calFuture.setTime(simpleDateFormat.parse(pastDate));
        calNow.setTime(simpleDateFormat.parse(futureDate));

        long msDiff = calNow.getTimeInMillis() - calFuture.getTimeInMillis();
        long daysDiff = TimeUnit.MILLISECONDS.toDays(msDiff);

        return (int) Math.floor(daysDiff);
    }

    /**
     * Returns the seconds from the parsed instant, shifted by offsetMillis, to now. offsetMillis
     * must not be null, because it is unboxed in the addition.
     */
    public static int getSecondsPassed(String dateFrom, Long offsetMillis) {
        Calendar cal = new GregorianCalendar();
        Calendar now = new GregorianCalendar();

        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        df1.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            cal.setTime(df1.parse(dateFrom));
            now.setTimeInMillis(cal.getTimeInMillis());
        } catch (ParseException e) {
            //Try with another pattern
            df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            try {
                cal.setTime(df1.parse(dateFrom));
                now.setTimeInMillis(cal.getTimeInMillis());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Date cur = cal.getTime();
        //Si la fecha es 2016-08-23 15:07:08.817 significa que esta en UTC pero todos los calendar trabajan en la zona horaria del movil
        //Por tanto al restar la fechaActual en milisegundos con la recibida, hace el cálculo como si la recibida estuviera en zona horaria
        //del movil (la actual) por lo que hay que sumar al in millis dicha diferencia.
        //OFFSET
        Date curOffsetted = new Date(cur.getTime() + offsetMillis);

        long diff = System.currentTimeMillis() - curOffsetted.getTime();

        int time = (int) TimeUnit.MILLISECONDS.toSeconds(diff);

        return time;
    }

    public static int compareTimes(String time1, String time2) {
        //time1,two must be in 24hh format: HH:mm:ss
        return time1.compareTo(time2);
//        If the compareTo() method returns a negative value,
//        it means that the time1 is less than time2.
//
//        If the time1 is greater than time2,
//        the compareTo() method returns a positive number.
//
//        If the compareTo() method returns 0,
//        it means that two times are the same.
    }

    /**
     * Converts "hh:mm:ss" to milliseconds; for example, "01:02:03" gives 3600000 + 120000 + 3000 =
     * 3723000. A null input, fewer than three parts or a non-numeric part returns null, and any
     * parts after the third are ignored.
     */
    public static Long strTimeToMs(String time){

        try{
            // First split it into time, hh:mm:ss
            String[] splitTime = time.split(":");

            // Transform into miliseconds
            long milis = (Long.parseLong(splitTime[0]) * 1000 * 60 * 60)  // Transform hours into miliseconds
                    + (Long.parseLong(splitTime[1]) * 1000 * 60)                           // Transform  minutes into miliseconds
                    + (Long.parseLong(splitTime[2]) * 1000);                               // Miliseconds left

            return milis;
        } catch (Exception ex){
            return null;
        }
    }

}
