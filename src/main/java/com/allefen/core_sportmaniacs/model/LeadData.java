package com.allefen.core_sportmaniacs.model;

import java.util.LinkedHashMap;

/**
 * A lead: the user's fields and consent, keyed by field name.
 */
public class LeadData extends LinkedHashMap<String, String> {
}
