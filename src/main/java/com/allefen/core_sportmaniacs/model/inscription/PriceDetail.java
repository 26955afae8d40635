/*
 * Gives the price text of one inscription and the extra text, with its item lines.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.util.List;

/**
 * The price of one inscription with its extras.
 */
public class PriceDetail {

    private String additional;
    private String price;
    /**
     * Each item holds its own text and price, both as strings.
     */
    private List<PriceDetailItem> items;

    public String getAdditional() {
        return additional;
    }

    public String getPrice() {
        return price;
    }

    public List<PriceDetailItem> getItems() {
        return items;
    }
}
