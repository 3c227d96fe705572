/*
 * A small status holder with armed and trouble flags, an array of TCPInfo entries and a string for
 * cMIP.
 */
package com.eltanix.entities;

public class TCPStatus
{
    private boolean isArmedField;
    private boolean isTroubleField;
    private TCPInfo cPInfoListField[];
    private String cMIPField;
 
	/**
	 * The getter shares the field's name, isArmedField, which Java allows because methods and
	 * fields live in separate namespaces.
	 */
	public boolean isArmedField()
	{
		return isArmedField;
	}
	
	public void setArmedField(boolean isArmedField)
	{
		this.isArmedField = isArmedField;
	}
	public boolean isTroubleField()
	{
		return isTroubleField;
	}
	public void setTroubleField(boolean isTroubleField)
	{
		this.isTroubleField = isTroubleField;
	}
	public TCPInfo[] getcPInfoListField()
	{
		return cPInfoListField;
	}
	/**
	 * Stores the caller's array itself, so later edits to that array change this status.
	 */
	public void setcPInfoListField(TCPInfo[] cPInfoListField)
	{
		this.cPInfoListField = cPInfoListField;
	}
	public String getcMIPField()
	{
		return cMIPField;
	}
	public void setcMIPField(String cMIPField)
	{
		this.cMIPField = cMIPField;
	}
	
	
	
}
