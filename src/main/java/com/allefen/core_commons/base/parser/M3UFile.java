package com.allefen.core_commons.base.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * An M3U playlist: its entries in playing order.
 */
public class M3UFile {

    private final List<M3UItem> items = new ArrayList<>();

    public List<M3UItem> getItems() {
        return items;
    }
}
