// Stand-in for the custom navigation drawer's MenuItem (served only from a repository we can't
// reach): one entry of the drawer's menu.
package com.shrikanthravi.customnavigationdrawer2.data;

public class MenuItem {

    private final String title;

    public MenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
