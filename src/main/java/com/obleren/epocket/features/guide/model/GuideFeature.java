/*
 * Serializable id-and-name pair for a guide type, with value equality over both fields so that
 * equal instances match in hash-based collections and list lookups.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;

public class GuideFeature implements Serializable {
    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equal only when the classes match exactly, the ids match and the names match, with two null
     * names counted as equal; a subclass instance is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GuideFeature that = (GuideFeature) o;

        if (id != that.id) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    /**
     * Returns just the name, or null when no name is set, so rendering the object as text shows
     * only the name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Combines the id and the name with multiplier 31, and a null name adds 0; id 2 with a null
     * name gives 62, consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
