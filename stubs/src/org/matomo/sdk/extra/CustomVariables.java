// Stand-in for the Matomo Android SDK's CustomVariables (org.matomo.sdk.extra, not served): visit-scope custom
// variables (index -> name, value), written into a hit as the "_cvar" JSON parameter.
package org.matomo.sdk.extra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;

import java.util.Map;
import java.util.TreeMap;

public class CustomVariables {

    private final Map<Integer, String[]> variables = new TreeMap<>();

    public synchronized CustomVariables put(int index, String name, String value) {
        // Names and values of any length are stored whole in this stub, while the Matomo SDK cuts
        // each to 200 characters.
        if (index > 0 && name != null && value != null) {
            variables.put(index, new String[]{name, value});
        }
        return this;
    }

    public synchronized TrackMe injectVisitVariables(TrackMe trackMe) {
        if (!variables.isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<Integer, String[]> variable : variables.entrySet()) {
                    json.put(String.valueOf(variable.getKey()),
                            new JSONArray().put(variable.getValue()[0]).put(variable.getValue()[1]));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            trackMe.set(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, json.toString());
        }
        return trackMe;
    }
}
