package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

/**
 * Answer of the inscription storage to a deleted item: how many were removed.
 */
public class CVDelStorageResponse extends CVResponse<Integer> {
}
