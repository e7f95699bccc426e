/*
 * Holds a single tab title string, readable only through getTitle.
 */
package com.ixsatix.foundations.uikit.tablayout.model;

public class TabTitle {
    private String title;

    public String getTitle() {
        return title;
    }

}
