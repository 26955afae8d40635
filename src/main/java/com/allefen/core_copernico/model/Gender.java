/*
 * Serializable holder of two string values kept in the fields Masculino and Femenino, each read
 * and written through its own plain accessor pair.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Gender implements Serializable{
    private String Masculino;
    private String Femenino;

    public String getFemenino() {
        return Femenino;
    }

    public void setFemenino(String femenino) {
        this.Femenino = femenino;
    }

    public String getMasculino() {
        return Masculino;
    }

    public void setMasculino(String masculino) {
        this.Masculino = masculino;
    }
}
