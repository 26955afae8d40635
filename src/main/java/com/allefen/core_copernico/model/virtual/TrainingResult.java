/*
 * Holds an athlete's trainings as a list of TrainingRegister entries under data. The list stays
 * null until set, so check it before iterating.
 */
package com.allefen.core_copernico.model.virtual;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Trainings of an athlete.
 */
public class TrainingResult implements Serializable {
    private ArrayList<TrainingRegister> data;

    public ArrayList<TrainingRegister> getData() {
        return data;
    }

    public void setData(ArrayList<TrainingRegister> data) {
        this.data = data;
    }
}
