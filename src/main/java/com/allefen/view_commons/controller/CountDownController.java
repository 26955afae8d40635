/*
 * setEvent() turns the event's start into epoch milliseconds. It uses the UTC seconds when given;
 * otherwise it reads the date, and the hour if present, in the device's time zone. The start stays
 * null when neither can be used. getTimerString() formats the time left from now.
 */
package com.allefen.view_commons.controller;

import java.util.Calendar;
import java.util.Locale;

// Time left until an event starts, given as its UTC time (seconds) or as its local date (yyyy-mm-dd) and hour (hh:mm)
public class CountDownController {
    private Long startMillis;

    public void setEvent(Long utcTime, String date, String hour) {
        startMillis = null;
        if (utcTime != null) {
            startMillis = utcTime * 1000L;
        } else if (date != null && date.split("-").length >= 3) {
            String[] dateParts = date.split("-");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1,
                        Integer.parseInt(dateParts[2].substring(0, Math.min(2, dateParts[2].length()))), 0, 0, 0);
                if (hour != null && hour.split(":").length >= 2) {
                    String[] timeParts = hour.split(":");
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0].trim()));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(timeParts[1].trim()));
                }
                // Without this, the milliseconds of the current time from Calendar.getInstance()
                // would remain.
                calendar.set(Calendar.MILLISECOND, 0);
                startMillis = calendar.getTimeInMillis();
            } catch (NumberFormatException e) {
                // A non-numeric part leaves the start unknown, so the timer shows "".
                startMillis = null;
            }
        }
    }

    // "[Nd ]hh:mm:ss" left, "00:00:00" once started, "" when the start is unknown
    public String getTimerString() {
        if (startMillis == null) {
            return "";
        }
        // Example: 93784 s left gives 1 day, 2 h, 3 min and 4 s, shown as 1d 02:03:04.
        long left = Math.max(0, (startMillis - System.currentTimeMillis()) / 1000L);
        long days = left / 86400;
        long hours = (left % 86400) / 3600;
        long minutes = (left % 3600) / 60;
        long seconds = left % 60;
        String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        return days > 0 ? days + "d " + time : time;
    }
}
