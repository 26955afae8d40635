package com.allefen.core_sportmaniacs.model.ranking;

import java.util.ArrayList;

/**
 * One row of a summary table: a label followed by its values.
 */
public class SummaryRow extends ArrayList<Object> {
}
