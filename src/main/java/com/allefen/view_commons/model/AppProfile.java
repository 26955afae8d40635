/*
 * Holds an app's configuration profile as serializable fields with plain getters and setters, and
 * can merge another profile into itself. coupleData keeps each value already set here and fills
 * only the null ones from the other profile. The asset list is the exception: when both sides have
 * one, coupleAssets merges the entries by race id instead of keeping one list whole. All other
 * values are copied by reference, so after a merge both profiles can share the same lists, map and
 * race home objects.
 */
package com.allefen.view_commons.model;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AppProfile implements Serializable {
    private String platform;
    private String app_id;
    private String min_version;
    /**
     * Per-race asset entries; the only field that coupleData merges element by element rather than
     * taking whole.
     */
    private ArrayList<AppAssets> assets;
    private String race_group;
    private String sportmaniacs_api;
    private String copernico_api;
    private String copernico_socket;
    private ArrayList<Brand> brands;
    private HashMap<String,ActionBinding> action_bindings;
    private RaceHome race_home;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public ArrayList<AppAssets> getAppAssets() {
        return assets;
    }

    public void setAppAssets(ArrayList<AppAssets> assets) {
        this.assets = assets;
    }

    public String getRace_group() {
        return race_group;
    }

    public void setRace_group(String race_group) {
        this.race_group = race_group;
    }

    public String getSportmaniacs_api() {
        return sportmaniacs_api;
    }

    public void setSportmaniacs_api(String sportmaniacs_api) {
        this.sportmaniacs_api = sportmaniacs_api;
    }

    public String getCopernico_api() {
        return copernico_api;
    }

    public void setCopernico_api(String copernico_api) {
        this.copernico_api = copernico_api;
    }

    public String getCopernico_socket() {
        return copernico_socket;
    }

    public void setCopernico_socket(String copernico_socket) {
        this.copernico_socket = copernico_socket;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public HashMap<String, ActionBinding> getAction_bindings() {
        return action_bindings;
    }

    public void setAction_bindings(HashMap<String, ActionBinding> action_bindings) {
        this.action_bindings = action_bindings;
    }

    // Fills every field still missing here with the value from the given profile.
    public void coupleData(AppProfile profile){
        // The argument is read without a null check, so it must not be null; only null fields are
        // filled, so a non-null value here, even an empty list, is kept.
        if (platform == null){
            platform = profile.platform;
        }
        if (app_id == null){
            app_id = profile.app_id;
        }
        if (min_version == null){
            min_version = profile.min_version;
        }
        if (race_group == null) {
            race_group = profile.race_group;
        }
        if (sportmaniacs_api == null) {
            sportmaniacs_api = profile.sportmaniacs_api;
        }
        if (copernico_api == null) {
            copernico_api = profile.copernico_api;
        }
        if (copernico_socket == null) {
            copernico_socket = profile.copernico_socket;
        }
        // When this side has no list it takes the other profile's list object itself, so later
        // additions to that list show up in both profiles.
        if (this.assets == null){
            this.assets = profile.assets;
        } else {
            coupleAssets(profile.assets);
        }
        if (brands == null){
            brands = profile.brands;
        }
        if (action_bindings == null){
            action_bindings = profile.action_bindings;
        }
        if (race_home == null){
            race_home = profile.race_home;
        }
    }

    // Merges assets with the same race id; assets of unknown races are appended.
    private void coupleAssets(ArrayList<AppAssets> otherAssets) {
        // A null incoming list leaves this list unchanged.
        if (otherAssets != null){
            for (AppAssets other : otherAssets) {
                boolean found = false;
                // Each incoming asset gets setFromResources(false) before matching, whether it
                // ends up merged or appended, so the other profile's objects change too.
                other.setFromResources(false);
                for(AppAssets asset : this.assets){
                    // Only the first asset with a matching race id is merged into, because of the
                    // break.
                    if (StringUtils.isEqual(asset.getRace_id(), other.getRace_id())){
                        asset.coupleWith(other);
                        found = true;
                        break;
                    }
                }
                if (!found){
                    // Appended assets join the list that later incoming assets are matched
                    // against: with incoming [B, C] both for race r2 and no r2 entry here, B is
                    // appended and C is then coupled into B.
                    this.assets.add(other);
                }
            }
        }
    }

    public RaceHome getRaceHome() {
        return race_home;
    }

    public void setRaceHome(RaceHome race_home) {
        this.race_home = race_home;
    }
}
