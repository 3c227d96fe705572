package com.eltanix.entities;

/**
 * Holds one action. TOffLineActionType declares no constants, so actionTypeField can only ever be
 * null.
 */
public class TOffLineAction {

    /**
     * Defaults to false until set.
     */
    private boolean actErrorField;
    private TOffLineActionType actionTypeField;
    private TOffLineActionSubj actionSubjField;
    /**
     * The getter returns and the setter keeps the array itself, not a copy. Changing its elements
     * after either call changes this action's data.
     */
    private byte[] actionDataField;
    private TURL actionURLField;
    
    /**
     * @return the actErrorField
     */
    public boolean isActErrorField() {
        return actErrorField;
    }
    /**
     * @param actErrorField the actErrorField to set
     */
    public void setActErrorField(boolean actErrorField) {
        this.actErrorField = actErrorField;
    }
    /**
     * @return the actionTypeField
     */
    public TOffLineActionType getActionTypeField() {
        return actionTypeField;
    }
    /**
     * @param actionTypeField the actionTypeField to set
     */
    public void setActionTypeField(TOffLineActionType actionTypeField) {
        this.actionTypeField = actionTypeField;
    }
    /**
     * @return the actionSubjField
     */
    public TOffLineActionSubj getActionSubjField() {
        return actionSubjField;
    }
    /**
     * @param actionSubjField the actionSubjField to set
     */
    public void setActionSubjField(TOffLineActionSubj actionSubjField) {
        this.actionSubjField = actionSubjField;
    }
    /**
     * @return the actionDataField
     */
    public byte[] getActionDataField() {
        return actionDataField;
    }
    /**
     * @param actionDataField the actionDataField to set
     */
    public void setActionDataField(byte[] actionDataField) {
        this.actionDataField = actionDataField;
    }
    /**
     * @return the actionURLField
     */
    public TURL getActionURLField() {
        return actionURLField;
    }
    /**
     * @param actionURLField the actionURLField to set
     */
    public void setActionURLField(TURL actionURLField) {
        this.actionURLField = actionURLField;
    }
    
    
}
