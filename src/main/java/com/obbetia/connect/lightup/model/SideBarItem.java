package com.obbetia.connect.lightup.model;

/**
 * 侧边栏菜单项
 */
public class SideBarItem {

    private String title;

    /**
     * On unless set off: activity/base/SideActivity adds only the entries it shows and never sets
     * this, and its click handler ignores an item that is off.
     */
    private boolean enable = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setIsEnable(boolean enable) {
        this.enable = enable;
    }
}
