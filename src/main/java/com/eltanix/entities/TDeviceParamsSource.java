/*
 * Six source tags for device parameters. Each toString returns a string equal to the constant's
 * name.
 */
package com.eltanix.entities;

public enum TDeviceParamsSource
{
    PSunknown("PSunknown"),               
    PSCPlocal("PSCPlocal"),               
    PSCPremote("PSCPremote"),       
    PSECwebRP("PSECwebRP"),          
    PSECwebUsr("PSECwebUsr"),        
    PSECoffLine("PSECoffLine");       

    
    private String mValue;

    TDeviceParamsSource(String value){
    	this.mValue=value;
    }

    public String toString() {
        return mValue;
    }
}
