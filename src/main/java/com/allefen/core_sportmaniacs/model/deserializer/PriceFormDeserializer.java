package com.allefen.core_sportmaniacs.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.allefen.core_sportmaniacs.model.inscription.PriceForm;

import java.lang.reflect.Type;

/**
 * Reads the validation's "form" state, sent as an object {"last": group}, as the group name alone,
 * or as false when there is none.
 */
public class PriceFormDeserializer implements JsonDeserializer<PriceForm> {

    @Override
    public PriceForm deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            JsonElement last = json.getAsJsonObject().get("last");
            return new PriceForm(last == null || last.isJsonNull() ? null : last.getAsString());
        }
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            return new PriceForm(json.getAsString());
        }
        return null;
    }
}
