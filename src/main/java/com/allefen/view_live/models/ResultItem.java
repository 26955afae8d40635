/*
 * One row of a mixed results list. The constructor chosen sets type and fills only the field for
 * that kind, leaving the other fields null.
 */
package com.allefen.view_live.models;

import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Team;

/**
 * A row of the results list: an athlete, a separator, a button or a team.
 */
public class ResultItem {

    public enum Type {
        /**
         * Each kind carries a fixed int from 0 to 3, returned by getValue for code that needs a
         * number.
         */
        ATHLETE(0), SEPARATOR(1), BUTTON(2), TEAM(3);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public Type type;
    public Ranking leader;
    public Team team;
    public String buttonText;

    /** a separator */
    public ResultItem() {
        type = Type.SEPARATOR;
    }

    public ResultItem(Ranking leader) {
        type = Type.ATHLETE;
        this.leader = leader;
    }

    public ResultItem(Team team) {
        type = Type.TEAM;
        this.team = team;
    }

    public ResultItem(String buttonText) {
        type = Type.BUTTON;
        this.buttonText = buttonText;
    }
}
