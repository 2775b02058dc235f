/*
 * One filter choice identified by name, value and key. Equality and hashing both use all three
 * fields, so items can be found or removed in lists and hash sets by content rather than by
 * instance.
 */
package com.obleren.epocket.features.search.model;

public class SearchFilterItem{

    private String name;

    private String value;

    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Null-safe comparison of name, value and key that requires exactly the same class, so an
     * instance of a subclass never equals a plain item. Two items whose three fields are all null
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchFilterItem that = (SearchFilterItem) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        return key != null ? key.equals(that.key) : that.key == null;

    }

    /**
     * Uses the same three fields as equals, so equal items always hash alike. For example, with
     * name "a" and value and key null, the result is "a".hashCode() * 31 * 31.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
