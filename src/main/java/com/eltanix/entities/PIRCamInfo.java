/*
 * A settings bean for a PIR camera's capture options, with no checks at all. Every field is a
 * primitive, so any value that was never set reads as 0 or false.
 */
package com.eltanix.entities;

public class PIRCamInfo {
    /**
     * Compression and resolution are stored as raw integer codes; no range is enforced here.
     */
    private int compressionField;
    private int resolutionField;
    private boolean colorField;
    private boolean disableFlashField;
    /**
     * The picture counts and the snapshot delay are plain ints, so a negative value is kept as
     * given; this class sets no unit for the delay.
     */
    private int totalPicturesField;
    private int diffPicturesField;
    private int snapshotDelayField;

    public int getCompressionField() {
        return compressionField;
    }
    public void setCompressionField(int compressionField) {
        this.compressionField = compressionField;
    }
    public int getResolutionField() {
        return resolutionField;
    }
    public void setResolutionField(int resolutionField) {
        this.resolutionField = resolutionField;
    }
    /**
     * The boolean fields use the is prefix for their getters, as JavaBean rules give for primitive
     * booleans.
     */
    public boolean isColorField() {
        return colorField;
    }
    public void setColorField(boolean colorField) {
        this.colorField = colorField;
    }
    public boolean isDisableFlashField() {
        return disableFlashField;
    }
    public void setDisableFlashField(boolean disableFlashField) {
        this.disableFlashField = disableFlashField;
    }
    public int getTotalPicturesField() {
        return totalPicturesField;
    }
    public void setTotalPicturesField(int totalPicturesField) {
        this.totalPicturesField = totalPicturesField;
    }
    public int getDiffPicturesField() {
        return diffPicturesField;
    }
    public void setDiffPicturesField(int diffPicturesField) {
        this.diffPicturesField = diffPicturesField;
    }
    public int getSnapshotDelayField() {
        return snapshotDelayField;
    }
    public void setSnapshotDelayField(int snapshotDelayField) {
        this.snapshotDelayField = snapshotDelayField;
    }
}
