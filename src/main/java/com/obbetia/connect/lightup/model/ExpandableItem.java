/*
 * Plain holder for a blueName and title pair, both null until their setters run; it has no
 * database mapping.
 */
package com.obbetia.connect.lightup.model;

public class ExpandableItem {
    private String blueName;
    private String title;

    public String getBlueName() {
        return blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
