package eu.talrivo.mobo.model;

import java.io.Serializable;

/**
 * Serializable dashboard entry holding three int references for its title, description and icon,
 * set once in the constructor and read through getters.
 */
public class DashboardItem implements Serializable {

    private int dashboardTitleReference;
    private int dashboardDescriptionReference;
    private int dashboardIconReference;

    /**
     * The parameters are stored in order as title, description and icon references; nothing checks
     * their values.
     */
    public DashboardItem(int dashboardTitle, int dashboardDescription, int dashboardIcon) {
        this.dashboardTitleReference = dashboardTitle;
        this.dashboardDescriptionReference = dashboardDescription;
        this.dashboardIconReference = dashboardIcon;
    }

    public int getDashboardTitleReference() {
        return dashboardTitleReference;
    }

    public int getDashboardDescriptionReference() {
        return dashboardDescriptionReference;
    }

    public int getDashboardIconReference() {
        return dashboardIconReference;
    }
}
