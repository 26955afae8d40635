/*
 * Holds one race's data as a serializable bean and answers status questions about its events, each
 * picked by its index in the events list. The per-event checks read an event's start time and its
 * waves, where a wave time is parsed as epoch milliseconds. getFirstWave feeds hasBegun(int),
 * which the no-argument hasBegun runs for each index in turn. Most checks catch any exception,
 * such as a bad index, null events or null waves, and fall back to false or null instead of
 * throwing. Nothing is cached, so every call reads the current lists.
 */
package com.allefen.core_copernico.model;

import android.util.Log;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.service.race.RaceServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class DataRace implements Serializable {
    private String id;
    private String name;
    private Emergency emergency;
    private Config config;
    private Twitter twitter;
    private String hasLaps;
    private String timezone;
    private String mode;
    private String timezoneOrig;
    private ArrayList<Event> events;
    private ArrayList<Speaker> speakers;
    private ArrayList<Video> videos;
    private Long athletes;
    private String idRace;
    private Boolean finished;
    private Boolean hasTeams;
    private ExternalAthletePhotoService externalAthletePhotoService;

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public void setHasTeams(Boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public void setTwitter(Twitter twitter) {
        this.twitter = twitter;
    }

    public String getHasLaps() { return hasLaps; }

    public void setHasLaps(String hasLaps) { this.hasLaps = hasLaps; }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(ArrayList<Speaker> speakers) {
        this.speakers = speakers;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public Long getAthletes() {
        return athletes;
    }

    public void setAthletes(Long athletes) {
        this.athletes = athletes;
    }

    public String getIdRace() {
        return idRace;
    }

    public void setIdRace(String idRace) {
        this.idRace = idRace;
    }

    public String getTimezoneOrig() {
        return timezoneOrig;
    }

    public void setTimezoneOrig(String timezoneOrig) {
        this.timezoneOrig = timezoneOrig;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Emergency getEmergency() {
        return emergency;
    }

    public void setEmergency(Emergency emergency) {
        this.emergency = emergency;
    }

    /**
     * Reports whether event numEvent has started, either by time or because a wave is marked
     * started. The reference start is the event's start time, moved later only when the
     * earliest-timed wave is started, its time parses, and that time is after the event start. The
     * event counts as open once that reference is before now; failing that, any started wave opens
     * it. Any exception, such as an out-of-range index or null events, is printed and yields
     * false.
     */
    public boolean hasBegun(int numEvent) {
        boolean raceIsOpen = false;
        try {
            Calendar eventStartDate = DateUtil.getCalFromDate(getEvents().get(numEvent).getStartTime());
            Calendar startTime = null;
            Wave firstWave = getFirstWave(numEvent);
            if (firstWave != null && firstWave.isStarted()) {
                Calendar waveStartTime = Calendar.getInstance();
                waveStartTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                // A parse failure here is swallowed, so the event's own start time stays the
                // reference.
                try {
                    waveStartTime.setTimeInMillis(Long.parseLong(firstWave.getTime()));
                    startTime = waveStartTime;
                } catch (Exception e) {

                }
            }
            if (startTime != null && startTime.after(eventStartDate)) {
                eventStartDate = startTime;
            }

            // Calendar.before compares instants, so the UTC zone of now does not change the
            // result, whatever zone eventStartDate carries.
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            raceIsOpen = eventStartDate.before(now);
            if (!raceIsOpen) {
                for (Wave wave : getEvents().get(numEvent).getWaves()) {
                    if (wave.isStarted()) {
                        raceIsOpen = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return raceIsOpen;
    }

    /**
     * Only an explicit TRUE finished flag counts; a null flag, null events or a bad index all give
     * false.
     */
    public boolean hasEnded(int numEvent) {
        try {
            return Boolean.TRUE.equals(getEvents().get(numEvent).getFinished());
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * True when the event has a non-null, non-empty wave list; errors are printed and give false.
     */
    public boolean hasWaves(int numEvent) {
        try {

            return getEvents().get(numEvent).getWaves() != null && getEvents().get(numEvent).getWaves().size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True as soon as one wave reports isStarted; an empty list, null waves or a bad index give
     * false.
     */
    public boolean hasStartedWaves(int numEvent) {
        try {

            for (Wave wave : getEvents().get(numEvent).getWaves()) {
                if (wave.isStarted()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the wave with the smallest parsed time, and ties keep the earlier list entry because
     * the test is strict. For example, times "300", "100", "100" give the second wave. An empty
     * list gives null silently. An unparseable time, a null wave list or a bad index logs "No
     * waves" and also gives null, even if a wave was already chosen.
     */
    public Wave getFirstWave(int numEvent) {
        Wave firstWave = null;
        try {
            long firstTime = 0;

            for (Wave wave : getEvents().get(numEvent).getWaves()) {

                long thisWaveTime = Long.parseLong(wave.getTime());
                if (firstWave == null || thisWaveTime < firstTime) {
                    firstWave = wave;
                    firstTime = Long.parseLong(wave.getTime());
                }

            }
        } catch (Exception e) {
            android.util.Log.e(RaceServiceImpl.class.toString(), "No waves");
            firstWave = null;
        }
        return firstWave;
    }

    /**
     * Converts the event's start time through DateUtil.getCalFromDate; any exception is printed
     * and null is returned.
     */
    public Calendar getRaceStartTime(int numEvent) {
        Calendar raceStartTime = null;

        try {
            raceStartTime = DateUtil.getCalFromDate(getEvents().get(numEvent).getStartTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return raceStartTime;
    }

    /**
     * Finds the earliest time among started waves only, skipping each wave whose time fails to
     * parse. Long.MAX_VALUE marks that nothing was found, so with no started, parseable wave the
     * result is null. For example, started waves at 500 and 200 plus an unstarted one at 100 give
     * a Calendar at 200 ms in the default zone.
     */
    public Calendar getRaceStartedTime(int numEvent) {
        Calendar raceStartedTime = null;
        long minStartedTime = Long.MAX_VALUE;

        try {
            for (Wave wave : getEvents().get(numEvent).getWaves()) {
                if (wave.isStarted()) {
                    try {
                        long waveStartTime = Long.parseLong(wave.getTime());
                        if (waveStartTime < minStartedTime) {
                            minStartedTime = waveStartTime;
                        }
                    } catch (Exception e) {
                        android.util.Log.d(RaceServiceImpl.class.toString(),
                                "Error parsing wave time");

                    }
                }
            }
            if (minStartedTime != Long.MAX_VALUE) {
                raceStartedTime = Calendar.getInstance();
                raceStartedTime.setTimeInMillis(minStartedTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return raceStartedTime;
    }

    /**
     * Decides by the first interval alone: legs exist when that interval has a leg with a non-null
     * name. It needs a non-null id, a non-null events list and an index below its size; otherwise,
     * or when there are no intervals, the answer is false. Unlike the wave checks, nothing here is
     * caught.
     */
    public boolean haveLegs(final int numEvent) {
        boolean haveLegs = false;
        if (hasDataRace() && getEvents() != null) {
            if (getEvents().size() > numEvent) {
                Event event = getEvents().get(numEvent);
                if (event.getIntervals() != null && event.getIntervals().size() > 0) {
                    Interval interval = event.getIntervals().get(0);
                    if (interval.getLeg() != null && interval.getLeg().getName() != null) {
                        haveLegs = true;
                    }
                }
            }
        }

        return haveLegs;
    }

    /**
     * A race counts as loaded only when its id is non-null.
     */
    public boolean hasDataRace() {
        return getId() != null;
    }

    /**
     * Returns the index of the first video whose visible flag is exactly TRUE, or -1 when the list
     * is null, empty or has no such video; a null flag counts as not visible.
     */
    public int getPosFirstVideoVisible() {
        if (getVideos() != null && getVideos().size() > 0){
            for (int i=0; i < getVideos().size(); i++){
                if (Boolean.TRUE.equals(getVideos().get(i).getVisible())){
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * True when any event index passes hasBegun(int), checked in list order and stopping at the
     * first match; a null events list gives false.
     */
    public boolean hasBegun() {
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                if (hasBegun(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ExternalAthletePhotoService getExternalAthletePhotoService() {
        return externalAthletePhotoService;
    }

    public void setExternalAthletePhotoService(ExternalAthletePhotoService externalAthletePhotoService) {
        this.externalAthletePhotoService = externalAthletePhotoService;
    }
}
