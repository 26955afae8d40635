/*
 * Holds one priced line of an inscription: a label and its price text.
 */
package com.allefen.core_sportmaniacs.model.inscription;

public class PriceDetailItem {

    private String text;
    private String price;

    public String getText() {
        return text;
    }

    public String getPrice() {
        return price;
    }
}
