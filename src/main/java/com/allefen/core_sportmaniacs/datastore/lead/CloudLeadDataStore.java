/*
 * Posts lead data for a race, optionally scoped to an event, and checks by email whether leads
 * were already requested, all against the copernicoUrl passed in. Bodies are JSON written with the
 * inherited gson and sent with the inherited jsonType. Responses reach the caller through the
 * callback given to makeCallReceiveObject.
 */
package com.allefen.core_sportmaniacs.datastore.lead;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CloudLeadDataStore extends GenericApiDaoImplAsync<LeadResponse> implements ILeadDataStore {

    /**
     * Paths are appended to this value directly and no slash is inserted, so with base B and race
     * "7" the request goes to B + "leads/7".
     */
    private String copernicoUrl;

    public CloudLeadDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences sPref, String copernicoUrl) {
        super(LeadResponse.class, httpClient, gson, sPref, copernicoUrl);
        this.copernicoUrl = copernicoUrl;
    }

    @Override
    public void notifyLeads(String idRace, LeadData data, DefaultCallback<LeadResponse> defaultCallback) {
        makeCallReceiveObject(new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(copernicoUrl + "leads/" + Uri.encode(idRace))
                .build(), defaultCallback, LeadResponse.class);
    }

    /**
     * Sends the same body as the single-id overload and adds the encoded event id as a further
     * path segment, for example leads/7/12.
     */
    @Override
    public void notifyLeads(String idRace, String idEvent, LeadData data, DefaultCallback<LeadResponse> defaultCallback) {
        makeCallReceiveObject(new Request.Builder()
                .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(data)))
                .url(copernicoUrl + "leads/" + Uri.encode(idRace) + "/" + Uri.encode(idEvent))
                .build(), defaultCallback, LeadResponse.class);
    }

    /**
     * Uses the same leads/{race} path as notifyLeads but sends a PUT with a one-key JSON object
     * {"email": email}, and parses a LeadCheckResponse.
     */
    @Override
    public void alreadyAskedForLeads(String email, String idRace, DefaultCallback<LeadCheckResponse> defaultCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        makeCallReceiveObject(new Request.Builder()
                .put(RequestBody.create(MediaType.parse(jsonType), gson.toJson(map)))
                .url(copernicoUrl + "leads/" + Uri.encode(idRace))
                .build(), defaultCallback, LeadCheckResponse.class);
    }
}
