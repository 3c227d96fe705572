/*
 * Holds one parsed log entry as plain fields. Callers fill it through setters and read it back
 * through getters, and toString joins most fields into one labelled line.
 * getEventNameFieldShortDescription is the only method that computes anything: it cuts a short
 * label out of the event name. The tcpLogRecords list lets one record carry a list of other
 * records, and nothing in this class fills or reads it.
 */
package com.eltanix.entities;

import java.util.ArrayList;
import java.util.Date;

public class TCPLogRecord
{
	private int lineNumberField;
	private Date logTimeField;
	private String eventTextField;
	private String eventNameField;
	private String eventDescriptorHintField;
	private int sourceTypeField;
	private String sourceNameField;
	private int groupField;
	private String groupNameField;
	private int sourceIDField;
	private int reportStatusField;
	private int priorityField;
	private String viUIDField;
	/**
	 * Kept apart from the scalar fields and left out of toString's output.
	 */
	private String partAssociationCSVField;
	
	public String getPartAssociationCSVField()
	{
		return partAssociationCSVField;
	}
	public void setPartAssociationCSVField(String partAssociationCSVField)
	{
		this.partAssociationCSVField = partAssociationCSVField;
	}
	/**
	 * Set and returned as the same list reference, so a caller's later changes to its list show up
	 * here.
	 */
	private ArrayList<TCPLogRecord> tcpLogRecords;

	/**
	 * Builds "Label: value, " pairs in field order. The part-association CSV and the nested record
	 * list are left out. A null String or Date prints as "null", and the log time prints in Date's
	 * default format.
	 */
	public String toString()
	{
		String description="";
		description+="Line number: "+lineNumberField+", ";
		description+="Log time: "+logTimeField+", ";
		description+="Event text: "+eventTextField+", ";
		description+="Event name: "+eventNameField+", ";
		description+="Event description hint: "+eventDescriptorHintField+", ";
		description+="Source type: "+sourceTypeField+", ";
		description+="Source name: "+sourceNameField+", ";
		description+="Group: "+groupField+", ";
		description+="Group name: "+groupNameField+", ";
		description+="Source ID: "+sourceIDField+", ";
		description+="Report status: "+reportStatusField+", ";	
		description+="Priority: "+priorityField+", ";	
		description+="Vi UID: "+viUIDField;	
		
		return description;
	}
	
	
	
	public int getLineNumberField()
	{
		return lineNumberField;
	}
	public void setLineNumberField(int lineNumberField)
	{
		this.lineNumberField = lineNumberField;
	}
	public Date getLogTimeField()
	{
		return logTimeField;
	}
	public void setLogTimeField(Date logTimeField)
	{
		this.logTimeField = logTimeField;
	}
	public String getEventTextField()
	{
		return eventTextField;
	}
	public void setEventTextField(String eventTextField)
	{
		this.eventTextField = eventTextField;
	}
	public String getEventNameField()
	{
		return eventNameField;
	}
	
	/**
	 * Returns the text after the separator when the event name splits into exactly two pieces,
	 * trying a comma first and then a hyphen. Otherwise it drops the first seven characters.
	 * Throws NullPointerException if the event name was never set.
	 */
	public String getEventNameFieldShortDescription()
	{
		String description=null;
		// "Alarm, Zone 3" gives [Alarm,  Zone 3], so the result is " Zone 3" with its leading
		// space kept, because nothing trims it. split drops trailing empty pieces, so "Alarm,"
		// yields one piece and falls through.
		String parts[]=eventNameField.split(",");
		if (parts!=null && parts.length==2)
		{
			description=parts[1];
		}
		else
		{
			// Reached when there is no comma, or more than one. For example, "E12-Door open" gives
			// "Door open", while "a-b-c" yields three pieces and falls through.
			parts=eventNameField.split("-");
			if (parts!=null && parts.length==2)
			{
				description=parts[1];
			}
			else
			{
				// Math.min keeps the start index in range. "EVENT: Fire" gives "Fire", and a name
				// of seven characters or fewer gives an empty string.
				description=eventNameField.substring(Math.min(7, eventNameField.length()), eventNameField.length());
			}
		}
		
		return description ;
	}
	
	public void setEventNameField(String eventNameField)
	{
		this.eventNameField = eventNameField;
	}
	public String getEventDescriptorHintField()
	{
		return eventDescriptorHintField;
	}
	public void setEventDescriptorHintField(String eventDescriptorHintField)
	{
		this.eventDescriptorHintField = eventDescriptorHintField;
	}
	
	public int getSourceTypeField()
	{
		return sourceTypeField;
	}
	public void setSourceTypeField(int sourceTypeField)
	{
		this.sourceTypeField = sourceTypeField;
	}
	public String getSourceNameField()
	{
		return sourceNameField;
	}
	public void setSourceNameField(String sourceNameField)
	{
		this.sourceNameField = sourceNameField;
	}
	public int getGroupField()
	{
		return groupField;
	}
	public void setGroupField(int groupField)
	{
		this.groupField = groupField;
	}
	public String getGroupNameField()
	{
		return groupNameField;
	}
	public void setGroupNameField(String groupNameField)
	{
		this.groupNameField = groupNameField;
	}
	public int getSourceIDField()
	{
		return sourceIDField;
	}
	public void setSourceIDField(int sourceIDField)
	{
		this.sourceIDField = sourceIDField;
	}
	public int getReportStatusField()
	{
		return reportStatusField;
	}
	public void setReportStatusField(int reportStatusField)
	{
		this.reportStatusField = reportStatusField;
	}
	public int getPriorityField()
	{
		return priorityField;
	}
	public void setPriorityField(int priorityField)
	{
		this.priorityField = priorityField;
	}
	public String getViUIDField()
	{
		return viUIDField;
	}
	public void setViUIDField(String viUIDField)
	{
		this.viUIDField = viUIDField;
	}
	public ArrayList<TCPLogRecord> getTcpLogRecords()
	{
		return tcpLogRecords;
	}
	public void setTcpLogRecords(ArrayList<TCPLogRecord> tcpLogRecords)
	{
		this.tcpLogRecords = tcpLogRecords;
	}
	
	
}
