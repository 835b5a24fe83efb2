/*
 * Holds the visitor list that Gson parses from a response's data object; under Gson's default
 * naming the field visitor_list must match the JSON key.
 */
package com.ixdera.superresume.activity.roster.data;

import java.io.Serializable;
import java.util.List;

public class RosterVisitorDataResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<VisitorRosterData> visitor_list;

    public List<VisitorRosterData> getVisitor_list() {
        return visitor_list;
    }

    public void setVisitor_list(List<VisitorRosterData> visitor_list) {
        this.visitor_list = visitor_list;
    }

}
