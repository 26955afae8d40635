package com.allefen.core_sportmaniacs.model.inscription;

/**
 * A message on a form field: a validation error, or (field "[override][data[x]]") a value to set.
 */
public class FieldMessage {

    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getMessage() {
        return message;
    }
}
