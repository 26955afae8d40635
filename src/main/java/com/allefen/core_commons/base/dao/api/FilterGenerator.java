/*
 * Builds the query-string fragment for a filtered list request. The setters store where pairs,
 * include names and an order, and each returns the same instance so calls can be chained.
 * generate() assembles them into a JSON object placed after "?filter=". The order goes inside that
 * JSON or, after setOrderByAtFilterLevel, into a separate "&order=" parameter.
 */
package com.allefen.core_commons.base.dao.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterGenerator {

    private boolean orderAsc;
    private String orderBy;
    private String[] whereValues;
    private String[] whereKeys;
    private boolean orderByAtFilterLevel;
    private String[] include;

    public String addFilter = "?filter=";
    public String addOrder = "&order=";

    public FilterGenerator() {}

    /**
     * Example: keys ("active","name"), values ("true","Bob") and setOrderBy("name", false) yield
     * ?filter={"where":{"active":true,"name":"Bob"},"order":"name DESC"}, though key order in the
     * JSON text may vary.
     */
    public String generate () {
        JSONObject filter = new JSONObject();

        String orderByString = null;
        try {
            JSONObject whereJSON = null;
            // The where clause is built only when both arrays exist and have the same length.
            // Otherwise whereJSON stays null, and org.json's put with a null value leaves "where"
            // out.
            if (whereValues != null && whereKeys != null && whereValues.length == whereKeys.length) {
                whereJSON = new JSONObject();
                for (int i=0; i<whereKeys.length; i++){
                    // Only the exact strings "true" and "false" become JSON booleans; anything
                    // else, numbers included, is stored as a string.
                    if (whereValues[i].equals("true")){
                        whereJSON.put(whereKeys[i], true);
                    } else if (whereValues[i].equals("false")){
                        whereJSON.put(whereKeys[i], false);
                    }else {
                        whereJSON.put(whereKeys[i], whereValues[i]);
                    }
                }
            }
            filter.put("where", whereJSON);
            if (include != null) {
                JSONArray includeJSON = new JSONArray();
                for (String value : include) {
                    includeJSON.put(value);
                }
                filter.put("include", includeJSON);
            }
            if (orderBy != null) {
                // In this mode the order is kept apart from the filter JSON, to be appended after
                // "&order=".
                if (orderByAtFilterLevel) {
                    if (orderAsc) {
                        orderByString = orderBy + " ASC";
                    } else {
                        orderByString = orderBy + " DESC";
                    }
                }else if (orderAsc){
                    filter.put("order", orderBy + " ASC");
                } else {
                    filter.put("order", orderBy + " DESC");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (orderByAtFilterLevel) {
            return addFilter + filter.toString() + addOrder +orderByString.toString();
        }else {
            return addFilter + filter.toString();
        }
    }

    public FilterGenerator setOrderBy(String orderBy, boolean orderAsc) {
        this.orderBy = orderBy;
        this.orderAsc = orderAsc;
        return this;
    }

    public FilterGenerator setWhereKeys(String... whereKeys) {
        this.whereKeys = whereKeys;
        return this;
    }

    public FilterGenerator setWhereValues(String... whereValues) {
        this.whereValues = whereValues;
        return this;
    }

    public FilterGenerator setInclude(String... include){
        this.include = include;
        return this;
    }

    /**
     * The flag stays set: a later setOrderBy call changes the field and direction but still keeps
     * the order outside the filter.
     */
    public FilterGenerator setOrderByAtFilterLevel(String orderBy, boolean orderAsc) {
        this.orderBy = orderBy;
        this.orderAsc = orderAsc;
        this.orderByAtFilterLevel = true;
        return this;
    }
}
