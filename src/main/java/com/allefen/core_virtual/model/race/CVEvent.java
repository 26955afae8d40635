/*
 * Serializable data holder for one event of a race (CVRace keeps a list of these), with mostly
 * boxed fields that stay null until set. Besides plain accessors it derives values:
 * getDistanceInMeters parses the distance text when no metre value is stored, and hasVirtualMode
 * and hasMap inspect the mode list and the CVMap route. The four isStarted/isFinished checks
 * compare the current clock with UTC timestamps held in seconds. The two start checks fall back to
 * date and hour strings parsed by DateTimeUtils. The training getters supply defaults that the
 * training checks depend on.
 */
package com.allefen.core_virtual.model.race;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.util.DateTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CVEvent implements Serializable {

    /**
     * Mode codes that virtualMode may contain; an event can list several at once, and
     * hasVirtualMode tests for one of them by value.
     */
    public static final int VIRTUAL_MODE_PHYSICAL_WITH_MAP = 1;
    public static final int VIRTUAL_MODE_WITH_MAP = 2;
    public static final int VIRTUAL_MODE_WITHOUT_MAP = 3;

    /**
     * Codes for the status field; this class only stores status and never compares it with these
     * values itself.
     */
    public static final int STATUS_WITHOUT_INSCRIPTIONS = 0;
    public static final int STATUS_INSCRIPTIONS_OPENED = 1;
    public static final int STATUS_INSCRIPTIONS_NOT_OPENED = 2;
    public static final int STATUS_INSCRIPTIONS_CLOSED = 3;
    public static final int STATUS_INSCRIPTIONS_FULL = 4;
    public static final int STATUS_RANKING = 5;
    public static final int STATUS_PENDING_RANKING = 6;
    public static final int STATUS_INSCRIPTIONS_NOT_AVAILABLE = 7;
    public static final int STATUS_PRIORITY_INSCRIPTION = 8;
    public static final int STATUS_LIVE_TIMING_EVENT = 9;
    public static final int STATUS_PHANTOM = 10;
    public static final int STATUS_GROUP_INSCRIPTION = 11;
    public static final int STATUS_PRIORITY_TRIATHLON_INSCRIPTION = 12;
    public static final int STATUS_PRIORITY_RFEA_INSCRIPTION = 13;

    private String id;
    private String idEvent;
    private String idRace;
    private String race_id;
    private String name;
    private String distance;
    private String idRaceType;
    private String chk_onegender;
    private Boolean ranking;
    /**
     * Explicit distance in metres; when null, getDistanceInMeters parses distance instead,
     * recomputing on every call without storing the result.
     */
    private Float distanceInMeters;
    private Boolean has_diploma;
    private String date;
    private String hour;
    private Integer status;
    private String min_price;
    private Boolean live_timing;
    private String info;
    /**
     * Start instant in seconds since the epoch; the time checks multiply it by 1000 because
     * Calendar.setTimeInMillis expects milliseconds, so 1700 becomes 1,700,000 ms.
     */
    private Long utc_time;
    /**
     * End instant, also in seconds; only isFinished and isTrainingFinished consult it, and neither
     * has a date-string fallback.
     */
    private Long utc_endtime;
    /**
     * Training window in seconds, read through getters that fill in defaults: 0 for a missing
     * start and utc_time for a missing end.
     */
    private Long training_utc_time;
    private Long training_utc_endtime;
    private String currency;
    private Boolean requireLogin;
    private String numInscriptions;
    private String startInscriptions;
    private String endInscriptions;
    private String listInscriptions;
    private String startInscriptionsDate;
    private String startInscriptionsHour;
    private Boolean canRegister;
    private Boolean isVirtual;
    /**
     * Codes from the VIRTUAL_MODE_ constants; the list may be null or hold null entries, and
     * hasVirtualMode handles both.
     */
    private ArrayList<Integer> virtualMode;
    private CVMap map;

    private ArrayList<CVEventCategory> Categories;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }

    public String getIdRace() {
        return idRace;
    }

    public void setIdRace(String idRace) {
        this.idRace = idRace;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIdRaceType() {
        return idRaceType;
    }

    public void setIdRaceType(String idRaceType) {
        this.idRaceType = idRaceType;
    }

    public String getChk_onegender() {
        return chk_onegender;
    }

    public void setChk_onegender(String chk_onegender) {
        this.chk_onegender = chk_onegender;
    }

    public Boolean getRanking() {
        return ranking;
    }

    public void setRanking(Boolean ranking) {
        this.ranking = ranking;
    }

    /**
     * Returns the stored metre value, or parses distance when that value is null. The text is
     * lower-cased, a trailing "km" is stripped and the number is scaled by 1000, and a trailing
     * "m" is stripped with scale 1. Any other text is parsed as already being in metres. Example:
     * "10KM" becomes "10km", then "10", giving 10000.0, and "400m" gives 400.0. If both fields are
     * null, the result is null.
     */
    public Float getDistanceInMeters() {
        if (distanceInMeters == null && distance != null) {
            float scale = 1;
            String s =  distance.toLowerCase();
            // The "km" check comes before the "m" check because "km" also ends in "m"; in the
            // other order, "10km" would become "10k" and fail to parse.
            if (s.endsWith("km")) {
                s = s.substring(0, s.length() - 2);
                scale = 1000f;
            } else if (s.endsWith("m")) {
                s = s.substring(0, s.length() - 1);
            }
            // Float.parseFloat trims surrounding whitespace, so "10 km" leaves "10 " and still
            // yields 10000. An empty string or text such as "5 miles" makes it throw
            // NumberFormatException out of this getter.
            return Float.parseFloat(s) * scale;
        }
        return distanceInMeters;
    }

    public void setDistanceInMeters(Float distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    public Boolean getHas_diploma() {
        return has_diploma;
    }

    public void setHas_diploma(Boolean has_diploma) {
        this.has_diploma = has_diploma;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public Boolean getLive_timing() {
        return live_timing;
    }

    public void setLive_timing(Boolean live_timing) {
        this.live_timing = live_timing;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(Long utc_time) {
        this.utc_time = utc_time;
    }

    public ArrayList<CVEventCategory> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<CVEventCategory> categories) {
        Categories = categories;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public String getNumInscriptions() {
        return numInscriptions;
    }

    public void setNumInscriptions(String numInscriptions) {
        this.numInscriptions = numInscriptions;
    }

    public String getStartInscriptions() {
        return startInscriptions;
    }

    public void setStartInscriptions(String startInscriptions) {
        this.startInscriptions = startInscriptions;
    }

    public String getEndInscriptions() {
        return endInscriptions;
    }

    public void setEndInscriptions(String endInscriptions) {
        this.endInscriptions = endInscriptions;
    }

    public String getListInscriptions() {
        return listInscriptions;
    }

    public void setListInscriptions(String listInscriptions) {
        this.listInscriptions = listInscriptions;
    }

    public String getStartInscriptionsDate() {
        return startInscriptionsDate;
    }

    public void setStartInscriptionsDate(String startInscriptionsDate) {
        this.startInscriptionsDate = startInscriptionsDate;
    }

    public String getStartInscriptionsHour() {
        return startInscriptionsHour;
    }

    public void setStartInscriptionsHour(String startInscriptionsHour) {
        this.startInscriptionsHour = startInscriptionsHour;
    }

    public Boolean getCanRegister() {
        return canRegister;
    }

    public void setCanRegister(Boolean canRegister) {
        this.canRegister = canRegister;
    }

    public Boolean getVirtual() {
        return isVirtual;
    }

    public void setVirtual(Boolean virtual) {
        isVirtual = virtual;
    }

    public ArrayList<Integer> getVirtualMode() {
        return virtualMode;
    }

    public void setVirtualMode(ArrayList<Integer> virtualMode) {
        this.virtualMode = virtualMode;
    }

    /**
     * Linear scan of virtualMode for an equal code; a null list, or a list with no matching entry,
     * gives false.
     */
    public boolean hasVirtualMode(int value) {
        if (virtualMode != null) {
            for (Integer item : virtualMode) {
                // The null check must come first, since item == value unboxes item and would throw
                // on a null entry.
                if (item != null && item == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public CVMap getMap() {
        return map;
    }

    public void setMap(CVMap map) {
        this.map = map;
    }


    /**
     * @return
     *         true if the event has ranking
     *         false if hasn't ranking
     */

    public Boolean hasRanking() {
        // Returns the boxed field directly, so the result is null when ranking was never set, and
        // unboxing it into a boolean would then throw.
        return ranking;
    }

    public Long getUtc_endtime() {
        return utc_endtime;
    }

    public void setUtc_endtime(Long utc_endtime) {
        this.utc_endtime = utc_endtime;
    }

    /**
     * True only when a map exists and its route holds at least one point; a map with a null or
     * empty route counts as no map.
     */
    public boolean hasMap() {
        return map != null && map.getRoute() !=null && map.getRoute().size() > 0;
    }

    /**
     * Decides whether the start has been reached. When utc_time is set, it builds a Calendar at
     * utc_time * 1000 ms. Otherwise it uses the date string plus the optional hour, both
     * interpreted by DateTimeUtils. With neither value it returns false.
     */
    public boolean isStarted() {
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        // Calendar.before and after compare instants in milliseconds, so the time zones set on
        // these calendars do not change any result.
        now.setTimeZone(eventTime.getTimeZone());

        if (getUtc_time() != null) {
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            eventTime.setTimeInMillis(getUtc_time() * 1000l);
            // "Not before" makes this true also when now equals the start to the millisecond.
            return !now.before(eventTime);

        } else if (!StringUtils.isEmpty(getDate())) {
            Calendar calendar = DateTimeUtils.dateToCalendar(getDate(), null);
            // The hour is optional; when present it is applied to the same calendar that
            // dateToCalendar returned.
            if (getHour() != null) {
                DateTimeUtils.timeToCalendar(getHour(), calendar);
            }
            return !now.before(calendar);
        }

        return false;
    }

    /**
     * Strict comparison: at the exact end instant this is still false. Without utc_endtime it
     * returns false, with no date fallback, unlike isStarted.
     */
    public boolean isFinished() {
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        now.setTimeZone(eventTime.getTimeZone());

        if (getUtc_endtime() != null) {
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            eventTime.setTimeInMillis(getUtc_endtime() * 1000l);
            return now.after(eventTime);
        }

        return false;
    }

    /**
     * Same structure as isStarted, but the UTC branch compares against getTraining_utc_time, and
     * the fallback uses the event's own date and hour.
     */
    public boolean isTrainingStarted() {
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        now.setTimeZone(eventTime.getTimeZone());

        if (getUtc_time() != null) {
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getTraining_utc_time never returns null, so this unboxing cannot hit null. A missing
            // training start reads as 0, and since no current time is before the epoch, the result
            // is then true.
            eventTime.setTimeInMillis(getTraining_utc_time() * 1000l);
            return !now.before(eventTime);

        } else if (!StringUtils.isEmpty(getDate())) {
            Calendar calendar = DateTimeUtils.dateToCalendar(getDate(), null);
            if (getHour() != null) {
                DateTimeUtils.timeToCalendar(getHour(), calendar);
            }
            return !now.before(calendar);
        }

        return false;
    }

    /**
     * Compares now, strictly after, with getTraining_utc_endtime, which falls back to utc_time
     * when no training end is stored; this branch is entered only when utc_endtime is set.
     */
    public boolean isTrainingFinished() {
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        now.setTimeZone(eventTime.getTimeZone());

        if (getUtc_endtime() != null) {
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            eventTime.setTimeInMillis(getTraining_utc_endtime() * 1000l);
            return now.after(eventTime);
        }

        return false;
    }

    public Long getTraining_utc_time() {
        // A missing training start reads as 0, the epoch, so the training start checks treat it as
        // already passed.
        return training_utc_time == null ? 0l : training_utc_time;
    }

    public void setTraining_utc_time(Long training_utc_time) {
        this.training_utc_time = training_utc_time;
    }

    public Long getTraining_utc_endtime() {
        // Falls back to the event start utc_time, not utc_endtime, when no training end is set;
        // the result is still null when both are null.
        return training_utc_endtime == null ? utc_time : training_utc_endtime;
    }

    public void setTraining_utc_endtime(Long training_utc_endtime) {
        this.training_utc_endtime = training_utc_endtime;
    }
}
