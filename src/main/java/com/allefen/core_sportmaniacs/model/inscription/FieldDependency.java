/*
 * A serializable rule tying one form field to a condition ("eq", "in" or "ne") over a list of
 * string values. meetConditionIfAny tells whether a given field/value pair satisfies it, or that
 * the rule does not concern that field.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldDependency implements Serializable {

    /**
     * These codes are matched against condition in the switch below. "eq" and "in" behave
     * identically there.
     */
    public static final String CONDITION_NE = "ne";
    public static final String CONDITION_EQ = "eq";
    public static final String CONDITION_IN = "in";
    public static final String TYPE_BOOL = "bool";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_INTEGER = "integer";

    private String field;

    private String condition;

    private String value_type;

    /**
     * Candidate values. A null list is treated as empty by hasValue, so "eq"/"in" give 0 and "ne"
     * gives 1.
     */
    private ArrayList<String> value;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getValue_type() {
        return value_type;
    }

    public void setValue_type(String value_type) {
        this.value_type = value_type;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }

    /**
     * Linear scan comparing with StringUtils.isEqual; it stops at the first match.
     */
    private boolean hasValue(String value) {
        boolean has = false;
        if (this.value != null) {
            for (String singleValue : this.value) {
                if (StringUtils.isEqual(value, singleValue)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    /**
     * Returns if given field+value fulfills current field dependency
     *
     * @param field: Its name
     * @param value: Its value
     * @return -1 => noop (field does not fit with this object), 0 => false, 1 => true
     */
    public int meetConditionIfAny(String field, String value) {
        // -1 is kept when the field name differs. When it matches, condition must be non-null,
        // because a switch on a null String throws NullPointerException.
        int meet = -1;
        if (StringUtils.isEqual(field, this.field)) {
            switch (condition) {
                case CONDITION_EQ:
                    meet = hasValue(value) ? 1 : 0;
                    break;
                case CONDITION_IN:
                    meet = hasValue(value) ? 1 : 0;
                    break;
                case CONDITION_NE:
                    // Negated membership. For example, with value ["a","b"] and input "c",
                    // hasValue is false, so the result is 1.
                    meet = !hasValue(value) ? 1 : 0;
                    break;
                default:
                    // An unrecognised condition code counts as met rather than as not applicable.
                    meet = 1;
                    break;
            }
        }
        return meet;
    }
}
