/*
 * One zone with an id, a name, a type, a status, a trouble flag, partition association, a
 * registered serial number and PIR camera info. The name has two readers: getNameField escapes
 * ampersands for XML output, and getPresentedNameField returns the stored text unchanged.
 */
package com.eltanix.entities;

public class TCPZone
{
    private int idField;
    private String nameField;
    private TZoneType zoneTypeField;
    private TZStatus statusField; 
    private boolean troubleField; 
    /**
     * A second int id, separate from idField, with its own accessors; the two are never
     * synchronized.
     */
    private int id; 
    private PartAssoc partField;
    private String regDevSNField;
    private PIRCamInfo pirCamField;
    private String partAssociationCSVField;
    
	
	public String getPartAssociationCSVField()
	{
		return partAssociationCSVField;
	}
	public void setPartAssociationCSVField(String partAssociationCSVField)
	{
		this.partAssociationCSVField = partAssociationCSVField;
	}
	public int getIdField()
	{
		return idField;
	}
	public void setIdField(int idField)
	{
		this.idField = idField;
	}
	
	/**
	 * Returns the raw name with no escaping.
	 */
	public String getPresentedNameField()
	{
		return nameField;
	}
	
	/**
	 * Escapes for XML only when an '&' is present, and returns null when no name was set.
	 */
	public String getNameField()
	{
		
		String name;
		if ((nameField != null) && (nameField.indexOf("&") != -1))   //  Escape each raw '&' for XML
		{
		  // Replaces any '&' not followed by "amp;". "A & B" becomes "A &amp; B", "A &amp; B" is
		  // left unchanged, and "&lt;" becomes "&amp;lt;".
		  name = nameField.replaceAll("&(?!amp;)", "&amp;");
		}
		else
		  name = nameField;
		
		
		return name ;
	}
	
	public void setNameField(String nameField)
	{
		this.nameField = nameField;
	}
	public TZoneType getZoneTypeField()
	{
		return zoneTypeField;
	}
	public void setZoneTypeField(TZoneType zoneTypeField)
	{
		this.zoneTypeField = zoneTypeField;
	}
	public TZStatus getStatusField()
	{
		return statusField;
	}
	public void setStatusField(TZStatus statusField)
	{
		this.statusField = statusField;
	}
	
	public boolean isTroubleField()
	{
		return troubleField;
	}
	public void setTroubleField(boolean troubleField)
	{
		this.troubleField = troubleField;
	}
	
	public PartAssoc getPartField()
	{
		return partField;
	}
	public void setPartField(PartAssoc partField)
	{
		this.partField = partField;
	}
	
	
	public String getRegDevSNField(){  return regDevSNField;  }
	public void setRegDevSNField(String value){  regDevSNField = value;  }
	public PIRCamInfo getPirCamField(){  return pirCamField;  }
	public void setPirCamField(PIRCamInfo value){  pirCamField = value;  }
	
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
}
