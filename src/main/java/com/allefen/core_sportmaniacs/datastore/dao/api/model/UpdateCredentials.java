package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.LinkedHashMap;

/**
 * User fields to update, keyed by the User field name.
 */
public class UpdateCredentials extends LinkedHashMap<String, String> {
}
