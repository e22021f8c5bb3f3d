/*
 * Wrapper whose outlets list holds the deserialized Outlet records.
 */
package eu.talrivo.mobo.model;

import java.util.List;

public class Outlets {

    private List<Outlet> outlets;

    public List<Outlet> getOutlets() {
        return outlets;
    }
}
