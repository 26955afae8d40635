package com.allefen.core_copernico.model.virtual;

import java.io.Serializable;

/**
 * Time of one kilometre of a training.
 */
public class TrainingTimes implements Serializable {
}
