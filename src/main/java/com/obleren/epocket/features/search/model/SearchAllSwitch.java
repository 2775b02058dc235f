/*
 * Carries one on/off flag, which defaults to false and is package-private, so same-package code
 * can read it without the getter.
 */
package com.obleren.epocket.features.search.model;

public class SearchAllSwitch {

    boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
