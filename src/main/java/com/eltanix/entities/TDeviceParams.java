/*
 * Pairs a raw parameter byte array with a TDeviceParamsSource tag. The array is stored and
 * returned by reference.
 */
package com.eltanix.entities;

public class TDeviceParams
{
    private TDeviceParamsSource sourceField; 
    private byte [] paramsField;
	
	
    
	public TDeviceParamsSource getSourceField()
	{
		return sourceField;
	}
	public void setSourceField(TDeviceParamsSource sourceField)
	{
		this.sourceField = sourceField;
	}
	public byte[] getParamsField()
	{
		return paramsField;
	}
	public void setParamsField(byte[] paramsField)
	{
		this.paramsField = paramsField;
	}
	
	
}
