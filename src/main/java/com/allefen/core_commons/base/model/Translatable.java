package com.allefen.core_commons.base.model;

import java.io.Serializable;

/**
 * A text from the server: its literal, and a code the app may translate when translatable is true.
 */
public class Translatable implements Serializable {

    private String literal;
    private String code;
    private Boolean translatable;

    public String getLiteral() {
        return literal;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getTranslatable() {
        return translatable;
    }

    public void setTranslatable(Boolean translatable) {
        this.translatable = translatable;
    }
}
