package com.allefen.core_sportmaniacs.model.inscription;

/**
 * An applied inscription: status "tpv" carries the payment page form (html) of the order.
 */
public class Apply {

    private String status;
    private String form;
    private String order_id;

    public String getStatus() {
        return status;
    }

    public String getForm() {
        return form;
    }

    public String getOrder_id() {
        return order_id;
    }
}
