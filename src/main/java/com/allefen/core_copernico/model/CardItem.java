/*
 * Holds a translatable item, and offers a copy constructor and a field-by-field constructor.
 */
package com.allefen.core_copernico.model;

import com.allefen.core_commons.base.model.Translatable;

public class CardItem extends Translatable {

    public CardItem() {
        super();
    }

    /**
     * Copies literal, code and translatable through the getters; a null item throws
     * NullPointerException.
     */
    public CardItem(CardItem item) {
        setLiteral(item.getLiteral());
        setCode(item.getCode());
        setTranslatable(item.getTranslatable());
    }


    /**
     * Sets all three values in one step.
     */
    public CardItem(String literal, String code, Boolean translatable) {
        setLiteral(literal);
        setCode(code);
        setTranslatable(translatable);
    }
}
