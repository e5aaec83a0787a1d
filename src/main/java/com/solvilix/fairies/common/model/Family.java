/*
 * Holds a family's id, parents and children, and treats the first element of children as the
 * current child for both getChild and setChild.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Family {
    public String id;
    public List<Parent> parents;
    public List<Child> children;

    public Child getChild() {
        if (children == null || children.isEmpty()) {
            return null;
        } else {
            return children.get(0);
        }
    }

    /**
     * Inserts at index 0 so the new child is what getChild returns next; earlier children shift
     * back and stay. A null or empty list is first replaced with a new ArrayList.
     */
    public void setChild(Child child) {
        if (children == null || children.isEmpty()) {
            children = new ArrayList<>();
        }
        children.add(0, child);
    }
}
