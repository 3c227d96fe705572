/*
 * Holds a camera id, an integer file type and an ItemsPath of file paths; the file type can be set
 * but has no getter in this class.
 */
package com.eltanix.entities;

public class ContentSeq {
    private int cameraIdField;
    private int fileTypeField;
    /**
     * Null until setItemsPath is called.
     */
    private ItemsPath itemsPath;

    public int getCameraIdField() {
        return cameraIdField;
    }
    public void setCameraIdField(int cameraIdField) {
        this.cameraIdField = cameraIdField;
    }
    public void setFileTypeField(int fileTypeField) {
        this.fileTypeField = fileTypeField;
    }
    public ItemsPath getItemsPath() {
        return itemsPath;
    }
    public void setItemsPath(ItemsPath itemsPath) {
        this.itemsPath = itemsPath;
    }
}
