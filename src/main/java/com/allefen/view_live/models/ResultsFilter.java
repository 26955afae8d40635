package com.allefen.view_live.models;

import com.allefen.view_live.util.GlobalVariables;

import java.io.Serializable;

/**
 * Filter of the results list of a race's event, kept in the preferences as JSON.
 */
public class ResultsFilter implements Serializable {

    public String race = GlobalVariables.race;
    public int eventPos = GlobalVariables.posEvent;

    public ResultFilterMany many = ResultFilterMany.ten_plus_favorites;
    public ResultFilter_Type type = ResultFilter_Type.leaders;
    /** interval name (interval_firsts and team) */
    public String interval;
    /** team type name (team) */
    public String teamType;
    /** 0 all, 1 gender, 2 category, 3 attribute */
    public int filter = 0;
    /** gender (0 male, 1 female), category position or attribute position */
    public int filter_aux = -1;
    /** attribute option position */
    public int filter_aux2 = -1;
}
