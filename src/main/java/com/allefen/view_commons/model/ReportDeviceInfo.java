/*
 * Serializable snapshot of the device carried inside a FeedbackReport: system version, device
 * name, RAM, free disk space and app version, each stored as a String, so units and formatting are
 * left to whoever fills it.
 */
package com.allefen.view_commons.model;

import java.io.Serializable;

public class ReportDeviceInfo implements Serializable {
    private String system_version;
    private String device_name;
    /**
     * Plain text rather than a number, so any unit has to be part of the string itself.
     */
    private String ram;
    private String free_disk_space;
    private String app_version;

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getFree_disk_space() {
        return free_disk_space;
    }

    public void setFree_disk_space(String free_disk_space) {
        this.free_disk_space = free_disk_space;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
