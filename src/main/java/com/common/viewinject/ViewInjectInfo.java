/*
 * Value object pairing any value with a parent id; equals and hashCode both use the two fields, so
 * it works as a hash key.
 */
package com.common.viewinject;

public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) result = true;
        else if (o instanceof ViewInjectInfo) {
            ViewInjectInfo v = (ViewInjectInfo) o;
            if (parentId != v.parentId)
                result = false;
            else if (value == null) {
                result = v.value == null;
            } else {
                result = value.equals(v.value);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // E.g. value "a" (hash 97) and parentId 5 give 97*31+5 = 3012.
        return (value == null ? 0 : value.hashCode()) * 31 + parentId;
    }
}
