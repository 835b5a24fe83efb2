/*
 * Holds the roster list that Gson parses from a response's data object; under Gson's default
 * naming the field name roster_list is the JSON key it matches.
 */
package com.ixdera.superresume.activity.roster.data;

import java.io.Serializable;
import java.util.List;

public class RosterDataResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<RosterData> roster_list;

    public List<RosterData> getRoster_list() {
        return roster_list;
    }

    public void setRoster_list(List<RosterData> roster_list) {
        this.roster_list = roster_list;
    }

}
