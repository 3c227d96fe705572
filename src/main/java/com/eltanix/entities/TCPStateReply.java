/*
 * Extends TCPRequest, so one reply object carries the request envelope fields together with a
 * snapshot of panel state. The snapshot has boolean condition flags, an int bell status, an
 * exit-delay value and lists of zones, users, home-automation devices, device collections and
 * partition entries. Each accessor only stores or returns its value. The list setters keep the
 * caller's list object rather than a copy, so a list shared between a parser and a consumer stays
 * shared.
 */
package com.eltanix.entities;

import java.util.ArrayList;
import java.util.List;

public class TCPStateReply extends TCPRequest
{
	/**
	 * A separate status object, kept independent of the boolean flags below; nothing here keeps
	 * the two consistent.
	 */
	private TSystemStatus sysStatField;
	private boolean systemReadyField;
	private boolean troubleField;
	/**
	 * Held as an int, unlike bellOnField, which is a separate boolean; the two are set
	 * independently.
	 */
	private int bellStatField;
	private boolean almPendField;
	private boolean batLowField;
	private boolean acLostField;
	private boolean hAEnabledField;
	private boolean chimeStatusField;
	private boolean logClearedField;
	private boolean bellOnField;
	/**
	 * A null list is stored as given; the getters do no defaulting, so callers must handle null
	 * before iterating.
	 */
	private ArrayList<TCPZone> zonesField;
	private ArrayList<TCPUser> usersField;
	private ArrayList<THADevice> hADevicesField;
	private ArrayList<TCPDevCol> devCollectionField;	
	private int exitDelayTOField;
	/**
	 * Declared as List rather than ArrayList, so any List implementation is accepted, unlike the
	 * other collections.
	 */
	private List<PartStsOrCtrl> partStsOrCtrlField;
	
	public List<PartStsOrCtrl> getPartStsOrCtrlField()
	{
		return partStsOrCtrlField;
	}
	public void setPartStsOrCtrlField(List<PartStsOrCtrl> partStsOrCtrlField)
	{
		this.partStsOrCtrlField = partStsOrCtrlField;
	}
	public TSystemStatus getSysStatField()
	{
		return sysStatField;
	}
	public void setSysStatField(TSystemStatus sysStatField)
	{
		this.sysStatField = sysStatField;
	}
	public boolean isSystemReadyField()
	{
		return systemReadyField;
	}
	public void setSystemReadyField(boolean systemReadyField)
	{
		this.systemReadyField = systemReadyField;
	}
	public boolean isTroubleField()
	{
		return troubleField;
	}
	public void setTroubleField(boolean troubleField)
	{
		this.troubleField = troubleField;
	}
	public int getBellStatField()
	{
		return bellStatField;
	}
	public void setBellStatField(int bellStatField)
	{
		this.bellStatField = bellStatField;
	}
	public boolean isAlmPendField()
	{
		return almPendField;
	}
	public void setAlmPendField(boolean almPendField)
	{
		this.almPendField = almPendField;
	}
	public boolean isBatLowField()
	{
		return batLowField;
	}
	public void setBatLowField(boolean batLowField)
	{
		this.batLowField = batLowField;
	}
	public boolean isAcLostField()
	{
		return acLostField;
	}
	public void setAcLostField(boolean acLostField)
	{
		this.acLostField = acLostField;
	}
	public boolean ishAEnabledField()
	{
		return hAEnabledField;
	}
	public void sethAEnabledField(boolean hAEnabledField)
	{
		this.hAEnabledField = hAEnabledField;
	}
	public boolean isChimeStatusField()
	{
		return chimeStatusField;
	}
	public void setChimeStatusField(boolean chimeStatusField)
	{
		this.chimeStatusField = chimeStatusField;
	}
	public boolean isLogClearedField()
	{
		return logClearedField;
	}
	public void setLogClearedField(boolean logClearedField)
	{
		this.logClearedField = logClearedField;
	}
	public boolean isBellOnField()
	{
		return bellOnField;
	}
	public void setBellOnField(boolean bellOnField)
	{
		this.bellOnField = bellOnField;
	}
	public ArrayList<TCPZone> getZonesField()
	{
		return zonesField;
	}
	/**
	 * The parameter name differs from the field, but it is still assigned directly with no copy.
	 */
	public void setZonesField(ArrayList<TCPZone> zonesList)
	{
		this.zonesField = zonesList;
	}
	public ArrayList<THADevice> gethADevicesField()
	{
		return hADevicesField;
	}
	public void sethADevicesField(ArrayList<THADevice> tHADeviceList)
	{
		this.hADevicesField = tHADeviceList;
	}
	public ArrayList<TCPUser> getUsersField()
	{
		return usersField;
	}
	public void setUsersField(ArrayList<TCPUser> tcpUsersList)
	{
		this.usersField = tcpUsersList;
	}
	public ArrayList<TCPDevCol> getDevCollectionField()
	{
		return devCollectionField;
	}
	public void setDevCollectionField(ArrayList<TCPDevCol> devCollectionList)
	{
		this.devCollectionField = devCollectionList;
	}

	 /**
	  * Int timeout value, stored as given with no range check.
	  */
	 public int getExitDelayTOField(){  return exitDelayTOField;  }
	 public void setExitDelayTOField(int value){  exitDelayTOField = value;  }
	 
}
