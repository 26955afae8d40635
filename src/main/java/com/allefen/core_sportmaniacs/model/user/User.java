/*
 * Holds the signed-in account: identity, contact, personal data and profile photo sizes. Nearly
 * every property is a String with a getter and a setter, which lets other code read and write them
 * by name. The id has only a getter, so code outside cannot change it once loaded.
 */
package com.allefen.core_sportmaniacs.model.user;

import java.io.Serializable;

/**
 * The logged-in account. Lead fields are read and written by name through the getters/setters
 * (AppServiceImpl, DiskUserDataStore), so each is a String property.
 */
public class User implements Serializable {

    /**
     * No setter, so the id stays as loaded or deserialized.
     */
    private String id;
    private String email;
    private String name;
    private String surname;
    private String surname2;
    private String phone;
    /**
     * Kept as text; no format is checked here.
     */
    private String birthdate;
    private String city;
    private String info;
    /**
     * May be null if the account has no photo; check before calling getFirstValid.
     */
    private UserPhoto userPhoto;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the Copernico athlete id linked to this account, if any
     */
    public String getInfo() {
        return info;
    }

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }

    /**
     * Two sizes of the profile picture; either may be null or empty.
     */
    public static class UserPhoto implements Serializable {
        private String sm;
        private String md;

        public String getSm() {
            return sm;
        }

        public void setSm(String sm) {
            this.sm = sm;
        }

        public String getMd() {
            return md;
        }

        public void setMd(String md) {
            this.md = md;
        }

        /**
         * Prefers md when it is non-null and non-empty, otherwise returns sm as is; md "" and sm
         * "a.jpg" give "a.jpg", and both missing give null.
         */
        public String getFirstValid() {
            return md != null && !md.isEmpty() ? md : sm;
        }
    }
}
