package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

import java.util.ArrayList;

/**
 * Answer of a query to the inscription storage: the stored items that match.
 */
public class CVGetStorageResponse<T> extends CVResponse<ArrayList<T>> {
}
