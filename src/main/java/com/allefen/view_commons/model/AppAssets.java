/*
 * Holds a theme and branding set: colors, images, dark mode, a brand list and race home settings.
 * copy() builds a new instance and passes each Brand through clone(). coupleWith() merges two sets
 * by filling only the fields still null here from another set. The nullable Boolean and String
 * fields let "not set" be told apart from a real value, which is what makes coupleWith work as a
 * fallback merge.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppAssets implements Serializable {
    private ArrayList<Brand> brands;
    private String bg_camera;
    private String mainColor;

    private String primaryColor;
    private String accentColor;

    private String darkGreyColor;
    private String darkestGreyColor;
    private String lightColor;
    private String lightestGreyColor;

    /**
     * Boxed so that null means unset; getDark_mode and isDark_mode both return it, so either may
     * return null, and unboxing that into a boolean would throw.
     */
    private Boolean dark_mode;
    private String splash;
    private String race_logo;
    private String race_id;

    /**
     * Starts true, so a freshly built instance counts as resource-based until setFromResources,
     * copy or coupleWith changes it.
     */
    private boolean fromResources = true; //Identifica si estos assets estan cargados desde recursos locales o desde el json
    private Boolean hide_statistics;
    private RaceHome race_home;
    private Boolean hide_race_info_title;

    public Boolean getHide_statistics() {
        return hide_statistics;
    }

    public void setHide_statistics(Boolean hide_statistics) {
        this.hide_statistics = hide_statistics;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getRace_logo() {
        return race_logo;
    }

    public void setRace_logo(String race_logo) {
        this.race_logo = race_logo;
    }

    public String getBg_camera() {
        return bg_camera;
    }

    public void setBg_camera(String bg_camera) {
        this.bg_camera = bg_camera;
    }

    public Boolean isDark_mode() {
        return dark_mode;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }


    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public Boolean getDark_mode() {
        return dark_mode;
    }

    /**
     * Two overloads exist: a primitive argument picks this one, while a Boolean argument,
     * including null, picks the next one, so copy() keeps a null dark mode instead of unboxing it.
     */
    public void setDark_mode(boolean dark_mode) {
        this.dark_mode = dark_mode;
    }

    public void setDark_mode(Boolean dark_mode) {
        this.dark_mode = dark_mode;
    }

    public String getDarkGreyColor() {
        return darkGreyColor;
    }

    public void setDarkGreyColor(String darkGreyColor) {
        this.darkGreyColor = darkGreyColor;
    }

    public String getDarkestGreyColor() {
        return darkestGreyColor;
    }

    public void setDarkestGreyColor(String darkestGreyColor) {
        this.darkestGreyColor = darkestGreyColor;
    }

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public String getLightestGreyColor() {
        return lightestGreyColor;
    }

    public void setLightestGreyColor(String lightestGreyColor) {
        this.lightestGreyColor = lightestGreyColor;
    }

    /**
     * Strings and Booleans are immutable, so sharing them between the two instances is enough.
     */
    public AppAssets copy(){
        AppAssets copy = new AppAssets();
        copy.setBg_camera(bg_camera);
        copy.setDark_mode(dark_mode);
        copy.setMainColor(mainColor);
        copy.setPrimaryColor(primaryColor);
        copy.setAccentColor(accentColor);
        copy.setDarkGreyColor(darkGreyColor);
        copy.setDarkestGreyColor(darkestGreyColor);
        copy.setLightColor(lightColor);
        copy.setLightestGreyColor(lightestGreyColor);
        copy.setRace_id(race_id);
        copy.setRace_logo(race_logo);
        copy.setSplash(splash);
        copy.setHide_statistics(hide_statistics);
        copy.setHide_race_info_title(hide_race_info_title);
        // race_home is shared with the copy, not duplicated, so changing it through either
        // instance affects both.
        copy.setRace_home(race_home);
        copy.setFromResources(fromResources);

        // Each brand is passed through clone() into a new list, so the list itself is not shared,
        // and a null list stays null in the copy.
        if(brands !=null){
            copy.setBrands(new ArrayList<Brand>());
            for(Brand brand: brands){
                copy.brands.add(brand.clone());
            }
        }



        return copy;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    /**
     * Fills each field that is null here with the matching field of coupled and keeps every field
     * already set. Example: mainColor "#112233" here and "#445566" in coupled stays "#112233",
     * while a null splash here takes coupled's splash. coupled must not be null.
     */
    public void coupleWith(AppAssets coupled) {
        if(this.race_id == null){
            this.race_id = coupled.race_id;
        }
        if(this.mainColor == null){
            this.mainColor =  coupled.mainColor;
        }
        if(this.splash == null){
            this.splash =  coupled.splash;
        }
        if(this.race_logo == null ){
            this.race_logo =  coupled.race_logo;
        }
        if(this.bg_camera == null ){
            this.bg_camera =  coupled.bg_camera;
        }
        if(this.dark_mode == null){
            this.dark_mode =  coupled.dark_mode;
        }
        if(this.primaryColor == null ){
            this.primaryColor =  coupled.primaryColor;
        }
        if(this.accentColor == null ){
            this.accentColor =  coupled.accentColor;
        }
        if(this.darkGreyColor == null ){
            this.darkGreyColor =  coupled.darkGreyColor;
        }
        if(this.darkestGreyColor == null ){
            this.darkestGreyColor =  coupled.darkestGreyColor;
        }
        if(this.lightColor == null ){
            this.lightColor =  coupled.lightColor;
        }
        if(this.lightestGreyColor == null ){
            this.lightestGreyColor =  coupled.lightestGreyColor;
        }
        if(this.hide_statistics == null){
            this.hide_statistics =  coupled.hide_statistics;
        }
        if(this.hide_race_info_title == null){
            this.hide_race_info_title =  coupled.hide_race_info_title;
        }
        if(this.race_home == null){
            this.race_home =  coupled.race_home;
        }
        // Unlike copy(), this adopts the brand list by reference, so both instances then share the
        // same list.
        if(this.brands == null ){
            this.brands =  coupled.brands;
        }
        // fromResources is always taken from coupled, even when this instance already had its own
        // value.
        this.fromResources = coupled.fromResources;
    }

    public Boolean getHide_race_info_title() {
        return hide_race_info_title;
    }

    public void setHide_race_info_title(Boolean hide_race_info_title) {
        this.hide_race_info_title = hide_race_info_title;
    }

    public boolean isFromResources() {
        return fromResources;
    }

    public void setFromResources(boolean fromResources) {
        this.fromResources = fromResources;
    }

    public RaceHome getRace_home() {
        return race_home;
    }

    public void setRace_home(RaceHome race_home) {
        this.race_home = race_home;
    }
}
