/*
 * Immutable result of a permission check, holding the permission name, whether it was granted and
 * whether a rationale should be shown. Equality and hashing both use all three fields, so two
 * results match only when every field matches.
 */
package com.obleren.base.permissions;

public class Permission {
    // 权限
    public final String name;
    // 授权情况
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Used where no rationale applies, so the rationale flag defaults to false.
     */
    Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        // The name is compared last and is dereferenced, so a non-null name is required here and
        // in hashCode.
        return granted == that.granted
                && shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals. For example, granted true and rationale false
        // give (h * 31 + 1) * 31 + 0, where h is the name's hash.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
