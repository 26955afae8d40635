/*
 * Stores an athlete's race inscription as a string-to-string map and exposes typed getters and
 * setters over a fixed set of keys. The same object can therefore be filled directly from a map or
 * built field by field. Setters always write the exact key constant. The getters for dorsal, race
 * id, event id, birthdate, event name and distance fall back to a case-insensitive key match
 * through get_; the other getters read only the exact key.
 */
package com.allefen.core_virtual.model.inscription;

import androidx.annotation.NonNull;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CVInscription extends HashMap<String, String> implements Serializable {

    private static final String KEY_NAME = "name";
    private static final String KEY_SURNAME = "surname";
    private static final String KEY_SURNAME2 = "surname2";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_DORSAL = "dorsal";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_COPERNICO_ATHLETE_ID = "id";
    private static final String KEY_RACEID = "raceId";
    private static final String KEY_EVENTID = "eventId";
    private static final String KEY_BIRTHDAY = "birthdate";
    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_RACEID_S = "raceIds";
    private static final String KEY_DISTANCE = "distance";

    public CVInscription() {
        super();
    }

    /**
     * Copies the given entries with their key casing unchanged; getters that go through get_ still
     * find keys such as "RACEID" in the copy.
     */
    public CVInscription(@NonNull Map<? extends String, ? extends String> map) {
        super(map);

    }

    public String getName() {
        return get(KEY_NAME);
    }

    public void setName(String name) {
        this.put(KEY_NAME, name);
    }

    public String getSurname() {
        return get(KEY_SURNAME);
    }

    public void setSurname(String surname) {
        this.put(KEY_SURNAME, surname);
    }

    public String getSurname2() {
        return get(KEY_SURNAME2);
    }

    public void setSurname2(String surname2) {
        this.put(KEY_SURNAME2, surname2);
    }

    /**
     * Joins the non-null name parts with single spaces, skipping missing parts without doubling
     * any space. With name null and surname "B" the result is just "B"; with all three null it is
     * an empty string.
     */
    public String fullName() {
        StringBuilder builder = new StringBuilder();
        if (getName() != null) builder.append(getName());
        if (getSurname() != null) {
            if (builder.length() > 0) builder.append(" ");
            builder.append(getSurname());
        }
        if (getSurname2() != null) {
            if (builder.length() > 0) builder.append(" ");
            builder.append(getSurname2());
        }
        return builder.toString();
    }

    public String getDorsal() {
        return get_(KEY_DORSAL);
    }

    /**
     * Stores under the exact key. If the map already held a differently cased variant, both
     * entries remain, and getDorsal returns this exact-key one.
     */
    public void setDorsal(String dorsal) {
        this.put(KEY_DORSAL, dorsal);
    }

    public String getCategory() {
        return get(KEY_CATEGORY);
    }

    public void setCategory(String category) {
        this.put(KEY_CATEGORY, category);
    }

    public String getGender() {
        return get(KEY_GENDER);
    }

    public void setGender(String gender) {
        this.put(KEY_GENDER, gender);
    }

    public String getCountry() {
        return get(KEY_COUNTRY);
    }

    public void setCountry(String country) {
        this.put(KEY_COUNTRY, country);
    }

    public String getCopernico_athlete_id() {
        return get(KEY_COPERNICO_ATHLETE_ID);
    }

    public void setCopernico_athlete_id(String copernico_athlete_id) {
        this.put(KEY_COPERNICO_ATHLETE_ID, copernico_athlete_id);
    }

    public String getRaceId() {
        return get_(KEY_RACEID);
    }

    public void setRaceId(String raceId) {
        this.put(KEY_RACEID, raceId);
    }

    public String getEventId() {
        return get_(KEY_EVENTID);
    }

    public void setEventId(String eventId) {
        this.put(KEY_EVENTID, eventId);
    }

    public String getBirthday() {
        return get_(KEY_BIRTHDAY);
    }

    public void setBirthday(String birthday) {
        this.put(KEY_BIRTHDAY, birthday);
    }

    public String getEventName() {
        return get_(KEY_EVENT_NAME);
    }

    public void setEventName(String eventName) {
        this.put(KEY_EVENT_NAME, eventName);
    }

    public String getEventDistance() {
        return get_(KEY_DISTANCE);
    }

    public void setEventDistance(String eventDistance) {
        this.put(KEY_DISTANCE, eventDistance);
    }

    /**
     * Splits the stored comma list without trimming, so "r1, r2" yields "r1" and " r2". Returns
     * null rather than an empty array when StringUtils.isEmpty reports the value empty.
     */
    public String[] getRaceIds() {
        String ids = get(KEY_RACEID_S);
        if (StringUtils.isEmpty(ids)) return null;
        return ids.split(",");
    }


    /**
     * An exact key wins even when it maps to null. Otherwise the first key whose upper-case form
     * matches is used, and when several such variants exist, which one wins depends on HashMap
     * iteration order. Returns null when no key matches.
     */
    private String get_(String key) {
        if (containsKey(key)) {
            return get(key);
        } else {
            String keyUpper = key.toUpperCase();
            for (String k : this.keySet()) {
                if (k.toUpperCase().equals(keyUpper)) {
                    return get(k);
                }
            }
        }
        return null;
    }
}
