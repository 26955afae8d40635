package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

/**
 * Answer of the inscription storage to a stored item: the key given to it.
 */
public class CVAddStorageResponse extends CVResponse<String> {
}
