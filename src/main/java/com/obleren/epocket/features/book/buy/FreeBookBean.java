/*
 * Serializable holder for three values: frequency as text, and free and flag as ints. It has only
 * plain getters and setters, with no checks, defaults beyond Java's, or logic of its own.
 */
package com.obleren.epocket.features.book.buy;

import java.io.Serializable;

public class FreeBookBean implements Serializable {

    private String frequency;
    private int free;
    private int flag;

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
