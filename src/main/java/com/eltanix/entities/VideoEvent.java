/*
 * Mutable holder for one event: two timestamps, raw event text, a description, a raw descriptor,
 * an id string and a list of ContentSeq streams. Every setter stores its argument as given and
 * every getter returns the stored reference, so all fields are null until set.
 */
package com.eltanix.entities;

import java.util.ArrayList;
import java.util.Date;

public class VideoEvent {
    private Date eventCPDateTimeField;
    private Date eventElasDateTimeField;
    private String rawEventField;
    private String eventDescriptionField;
    private String rawDescriptorField;
    private String uIDField;
    /**
     * The setter keeps the caller's list itself, so elements added to or removed from that list
     * later appear through the getter.
     */
    private ArrayList<ContentSeq> streamsField;
    
   
    /**
     * As with the other lowercase-after-get accessors, introspection yields the property name
     * uIDField, matching the field.
     */
    public String getuIDField() {
        return uIDField;
    }
    public void setuIDField(String uIDField) {
        this.uIDField = uIDField;
    }
    public Date getEventCPDateTimeField() {
        return eventCPDateTimeField;
    }
    public void setEventCPDateTimeField(Date eventCPDateTimeField) {
        this.eventCPDateTimeField = eventCPDateTimeField;
    }
    public Date getEventElasDateTimeField() {
        return eventElasDateTimeField;
    }
    public void setEventElasDateTimeField(Date eventElasDateTimeField) {
        this.eventElasDateTimeField = eventElasDateTimeField;
    }
    public String getRawEventField() {
        return rawEventField;
    }
    public void setRawEventField(String rawEventField) {
        this.rawEventField = rawEventField;
    }
    public String getEventDescriptionField() {
        return eventDescriptionField;
    }
    public void setEventDescriptionField(String eventDescriptionField) {
        this.eventDescriptionField = eventDescriptionField;
    }
    public String getRawDescriptorField() {
        return rawDescriptorField;
    }
    public void setRawDescriptorField(String rawDescriptorField) {
        this.rawDescriptorField = rawDescriptorField;
    }
    public ArrayList<ContentSeq> getStreamsField() {
        return streamsField;
    }
    public void setStreamsField(ArrayList<ContentSeq> contentSeqList) {
        streamsField = contentSeqList;
    }
    
    
}
