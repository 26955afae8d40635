/*
 * Holds one statistics table of an event: id, name, chart type and data made of columns and rows.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A statistics table of an event (type = the chart it feeds: PieChart, BarChart, Pyramid).
 */
public class Summary implements Serializable {

    private String id;
    private String name;
    private String type;
    private SummaryData data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public SummaryData getData() {
        return data;
    }

    /**
     * Table contents: cols describes the columns, and rows holds the values in the same column
     * order.
     */
    public static class SummaryData implements Serializable {
        private ArrayList<SummaryCol> cols;
        /**
         * Either list may be null if the table came without data; check before drawing.
         */
        private ArrayList<SummaryRow> rows;

        public ArrayList<SummaryCol> getCols() {
            return cols;
        }

        public ArrayList<SummaryRow> getRows() {
            return rows;
        }
    }
}
