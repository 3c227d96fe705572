/*
 * A request envelope holding a task id, a key as raw bytes, a panel status, an offline action and
 * a request time. Every member is a plain getter/setter pair, and TCPStateReply extends it to add
 * panel state.
 */
package com.eltanix.entities;

import java.util.Date;

public class TCPRequest
{
	private String taskIDField;
	/**
	 * The setter stores and the getter returns this same array, so changes made through either
	 * reference are shared.
	 */
	private byte[] dESKeyField;
	private TCPStatus cPStatusField;
	private TOffLineAction actionField;
	private Date reqTimeField;
	
	public Date getReqTimeField()
	{
		return reqTimeField;
	}
	public void setReqTimeField(Date reqTimeField)
	{
		this.reqTimeField = reqTimeField;
	}
	public String getTaskIDField()
	{
		return taskIDField;
	}
	public void setTaskIDField(String taskIDField)
	{
		this.taskIDField = taskIDField;
	}
	public byte[] getdESKeyField()
	{
		return dESKeyField;
	}
	public void setdESKeyField(byte[] dESKeyField)
	{
		this.dESKeyField = dESKeyField;
	}
	public TCPStatus getcPStatusField()
	{
		return cPStatusField;
	}
	public void setcPStatusField(TCPStatus cPStatusField)
	{
		this.cPStatusField = cPStatusField;
	}
	public TOffLineAction getActionField()
	{
		return actionField;
	}
	public void setActionField(TOffLineAction actionField)
	{
		this.actionField = actionField;
	}
	
	

}
