/*
 * A plain name and description pair that ActivityMain builds from string arrays for the rows of
 * the About dialog.
 */
package com.galtania.oneplusone.entities;

public class About {
    String name, desc;

    public About(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
