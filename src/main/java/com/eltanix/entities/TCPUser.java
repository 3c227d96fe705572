/*
 * One user record with an int id, a name, a user type, a passcode string and two forms of
 * partition association: a PartAssoc object and a CSV string.
 */
package com.eltanix.entities;

public class TCPUser
{
    private int idField;
    private String nameField;
    private TCPUserType userTypeField; 
    /**
     * Held as a plain String with no format check.
     */
    private String passCodeField; 
    private PartAssoc partField;
    /**
     * Independent of partField; setting one does not update the other, so callers must keep them
     * in step themselves.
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
	public int getIdField()
	{
		return idField;
	}
	public void setIdField(int idField)
	{
		this.idField = idField;
	}
	public String getNameField()
	{
		return nameField;
	}
	public void setNameField(String nameField)
	{
		this.nameField = nameField;
	}
	public TCPUserType getUserTypeField()
	{
		return userTypeField;
	}
	public void setUserTypeField(TCPUserType userTypeField)
	{
		this.userTypeField = userTypeField;
	}
	public String getPassCodeField()
	{
		return passCodeField;
	}
	public void setPassCodeField(String passCodeField)
	{
		this.passCodeField = passCodeField;
	}
	
	 /**
	  * Stores and returns the PartAssoc reference as given.
	  */
	 public PartAssoc getPartField(){  return partField;  }
	 public void setPartField(PartAssoc value){  partField = value;  }
  
}
