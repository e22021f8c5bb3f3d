/*
 * Pairs an outlet with its list of single dialogs, both replaceable through setters.
 */
package eu.talrivo.mobo.model;

import java.util.List;

public class Dialogs {

    private Outlet outlet;
    private List<SingleDialog> singleDialogs;

    public List<SingleDialog> getSingleDialogs() {
        return singleDialogs;
    }

    public void setSingleDialogs(List<SingleDialog> singleDialogs) {
        this.singleDialogs = singleDialogs;
    }

    public Outlet getOutlet() {
        return outlet;
    }

    public void setOutlet(Outlet outlet) {
        this.outlet = outlet;
    }
}
