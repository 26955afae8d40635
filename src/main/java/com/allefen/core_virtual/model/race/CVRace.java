/*
 * Serializable model of a race: location, media, registration and display flags, a list of CVEvent
 * entries, and nested CVLive and CVVirtualRace objects. The static helpers classify race-type
 * codes, which are held as strings. The slug is kept in two places. setSlug writes it both to its
 * own field and to the id of the CVCopernico inside live, creating those objects when they are
 * missing. getSlug prefers that nested id whenever it is non-empty. The virtual-race field maps to
 * the JSON key "virtual-race" through Gson's SerializedName.
 */
package com.allefen.core_virtual.model.race;

import com.google.gson.annotations.SerializedName;
import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CVRace implements Serializable {

    /**
     * Race-type codes held as strings and matched with equals, so a value such as " 3" with a
     * space, or "03", matches none of them.
     */
    public static final String RACETYPE_BY_FOOT = "0";
    public static final String RACETYPE_MOUNTAIN_BY_FOOT = "1";
    public static final String RACETYPE_CYCLE_TOURIST = "2";
    public static final String RACETYPE_MTB = "3";
    public static final String RACETYPE_TRIATHLON = "4";
    public static final String RACETYPE_DUATHLON = "5";
    public static final String RACETYPE_AQUATHLON = "6";
    public static final String RACETYPE_SWIMMING = "7";

    /**
     * Every type except cycle tourist counts as competitive, including null and unknown codes.
     * Only an exact match with "2" returns false, so isCompetitive(null) and isCompetitive("9")
     * both give true.
     */
    public static boolean isCompetitive(String idRaceType) {
        return !RACETYPE_CYCLE_TOURIST.equals(idRaceType);
    }

    /**
     * True only for the duathlon, aquathlon and triathlon codes. equals is called on the constants
     * rather than on the argument, so a null idRaceType gives false instead of throwing.
     */
    public static boolean isMultiDiscipline(String idRaceType) {
        return RACETYPE_DUATHLON.equals(idRaceType) ||
                RACETYPE_AQUATHLON.equals(idRaceType) ||
                RACETYPE_TRIATHLON.equals(idRaceType);
    }

    private Integer index;
    private String id;
    private String name;
    private String date;
    private String end_date;
    private String slug;
    private String idRaceType;
    private String country_id;
    private String country;
    private String province_id;
    private String province;
    private String city_id;
    private String city;
    private CVRacePhotos photos;
    private Integer status;
    private Boolean showRankings;
    private String externalInscriptions;
    private CVExternalAthletePhotoService externalAthletePhotoService;
    private String latitude;
    private String longitude;
    private String idRace;
    private String dev_info;
    private String hour_info;
    private String description;
    private Boolean active_photos;
    private Boolean active_credits;
    private String numInscriptions;
    /**
     * Boolean here, while CVEvent has a field of the same name typed as String; code that moves
     * values between the two must convert them.
     */
    private Boolean listInscriptions;
    private Boolean showCounters;
    private ArrayList<CVEvent> Events;
    /**
     * Besides the URL, this holds the slug as its CVCopernico id; setSlug creates the object when
     * it is null, so it may be non-null even if no live data was ever set.
     */
    private CVLive live;
    /**
     * Gson reads and writes this field under the hyphenated key "virtual-race", because that key
     * cannot be a Java field name.
     */
    @SerializedName("virtual-race") private CVVirtualRace virtualRace;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * Returns the copernico id under live when StringUtils.isEmpty rejects it as empty, and
     * otherwise the plain slug field. After setSlug(x), both places hold x. They diverge only when
     * live is replaced through setLive or edited directly: setSlug("a") followed by
     * getLive().getCopernico().setId("b") makes this return "b". If the nested id is cleared, the
     * method falls back to "a".
     */
    public String getSlug() {
        if (live != null && live.getCopernico() != null && !StringUtils.isEmpty(live.getCopernico().getId())) {
            return live.getCopernico().getId();
        }
        return slug;
    }

    /**
     * Creates live and its CVCopernico when either is missing, so the nested id can always be
     * written. As a result, any call leaves live non-null, which code checking getLive() != null
     * will observe. The nested id is written first, then the slug field.
     */
    public void setSlug(String slug) {
        if (live == null) {
            live = new CVLive();
        }
        if (live.getCopernico() == null) {
            live.setCopernico(new CVCopernico());
        }
        live.getCopernico().setId(slug);
        this.slug = slug;
    }

    public String getIdRaceType() {
        return idRaceType;
    }

    public void setIdRaceType(String idRaceType) {
        this.idRaceType = idRaceType;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public CVRacePhotos getPhotos() {
        return photos;
    }

    public void setPhotos(CVRacePhotos photos) {
        this.photos = photos;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Boolean getShowRankings() {
        return showRankings;
    }

    public void setShowRankings(Boolean showRankings) {
        this.showRankings = showRankings;
    }

    public String getExternalInscriptions() {
        return externalInscriptions;
    }

    public void setExternalInscriptions(String externalInscriptions) {
        this.externalInscriptions = externalInscriptions;
    }

    public CVExternalAthletePhotoService getExternalAthletePhotoService() {
        return externalAthletePhotoService;
    }

    public void setExternalAthletePhotoService(CVExternalAthletePhotoService externalAthletePhotoService) {
        this.externalAthletePhotoService = externalAthletePhotoService;
    }

    public String getIdRace() {
        return idRace;
    }

    public void setIdRace(String idRace) {
        this.idRace = idRace;
    }

    public String getDev_info() {
        return dev_info;
    }

    public void setDev_info(String dev_info) {
        this.dev_info = dev_info;
    }

    public String getHour_info() {
        return hour_info;
    }

    public void setHour_info(String hour_info) {
        this.hour_info = hour_info;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getActive_photos() {
        return active_photos;
    }

    public void setActive_photos(Boolean active_photos) {
        this.active_photos = active_photos;
    }

    public Boolean getActive_credits() {
        return active_credits;
    }

    public void setActive_credits(Boolean active_credits) {
        this.active_credits = active_credits;
    }

    public String getNumInscriptions() {
        return numInscriptions;
    }

    public void setNumInscriptions(String numInscriptions) {
        this.numInscriptions = numInscriptions;
    }

    public Boolean getListInscriptions() {
        return listInscriptions;
    }

    public void setListInscriptions(Boolean listInscriptions) {
        this.listInscriptions = listInscriptions;
    }

    public Boolean getShowCounters() {
        return showCounters;
    }

    public void setShowCounters(Boolean showCounters) {
        this.showCounters = showCounters;
    }

    public ArrayList<CVEvent> getEvents() {
        return Events;
    }

    public void setEvents(ArrayList<CVEvent> events) {
        Events = events;
    }

    public CVLive getLive() {
        return live;
    }

    public void setLive(CVLive live) {
        this.live = live;
    }

    public CVVirtualRace getVirtualRace() {
        return virtualRace;
    }

    public void setVirtualRace(CVVirtualRace virtualRace) {
        this.virtualRace = virtualRace;
    }
}
