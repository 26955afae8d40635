package com.allefen.core_sportmaniacs.model.inscription;

/**
 * Form state returned by the validation: the group of the last page.
 */
public class PriceForm {

    private String last;

    public PriceForm(String last) {
        this.last = last;
    }

    public String getLast() {
        return last;
    }
}
