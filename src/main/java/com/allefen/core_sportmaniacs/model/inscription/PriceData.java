/*
 * Holds the result of validating a partly filled inscription form. It carries the form state, the
 * messages for each field and the running price.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.util.List;

/**
 * Result of validating the form: errors per field, the form state and the price so far.
 */
public class PriceData {

    private PriceForm form;
    private List<FieldMessage> field_messages;
    private Price price;

    public PriceForm getForm() {
        return form;
    }

    public List<FieldMessage> getField_messages() {
        return field_messages;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Running price: total and currency come as text, with one PriceDetail per inscription in
     * list.
     */
    public static class Price {
        private String total;
        private String currency;
        private List<PriceDetail> list;

        public String getTotal() {
            return total;
        }

        public String getCurrency() {
            return currency;
        }

        public List<PriceDetail> getList() {
            return list;
        }
    }
}
