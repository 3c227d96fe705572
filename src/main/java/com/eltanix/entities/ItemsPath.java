/*
 * Keeps an ordered list of path strings that starts empty; the indexed getter throws
 * IndexOutOfBoundsException for a missing index.
 */
package com.eltanix.entities;

import java.util.ArrayList;

public class ItemsPath {
    private ArrayList<String> itemsPathString = new ArrayList<String>();

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getItemsPathString() {
        return itemsPathString;
    }
    public String getItemsPathString(int index) {
        return itemsPathString.get(index);
    }
    public void addItemsPathString(String path) {
        itemsPathString.add(path);
    }
}
