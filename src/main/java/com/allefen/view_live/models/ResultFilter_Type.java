package com.allefen.view_live.models;

/**
 * Which classification the results list shows.
 */
public enum ResultFilter_Type {
    /** the race leaders */
    leaders,
    /** the first athletes through an interval */
    interval_firsts,
    /** the team classification */
    team
}
