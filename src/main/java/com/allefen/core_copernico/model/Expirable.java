/*
 * Wraps a value with a timeout in milliseconds, counted from the last set; get returns null once
 * that time has passed.
 */
package com.allefen.core_copernico.model;

public class Expirable<T> {
    private long valueSetted;
    private long timeout;
    private T value;

    public Expirable(T value) {
        this(value, 0);
    }

    public Expirable(T value, long timeout) {
        set(value);
        this.timeout = timeout;
    }

    /**
     * A timeout of 0 never expires, and expiry needs strictly more than timeout ms to have
     * elapsed.
     */
    public boolean isExpired() {
        return timeout != 0 && (System.currentTimeMillis() - valueSetted) > timeout;
    }

    public T get() {
        return !isExpired() ? value : null;
    }

    public void set(T newValue) {
        valueSetted = System.currentTimeMillis();
        value = newValue;
    }
}
