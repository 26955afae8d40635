package com.allefen.core_virtual.model;

import java.io.Serializable;

/**
 * Envelope of the virtual races API answers: a result block and the data.
 *
 * @param <T> type of the data
 */
public class CVResponse<T> implements Serializable {

    private CVResult result;
    private T data;

    public CVResult getCVResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * @param withData when true the answer is ok only if it also carries data
     * @return true if the server answered ok
     */
    public boolean isOk(boolean withData) {
        return result != null && result.isOk() && (!withData || data != null);
    }

    public static class CVResult implements Serializable {
        private String status;
        private String message;

        public boolean isOk() {
            return "ok".equalsIgnoreCase(status);
        }
    }
}
