/*
 * Enumerates user types. Each constant stores a display string identical to its own name, and
 * toString returns that string, so toString and name() currently agree for every constant.
 */
package com.eltanix.entities;

public enum TCPUserType
{
    Master("Master"),                        
    ControledUser("ControledUser"),              
    NotControled("NotControled"),               
    LimitedCodes("LimitedCodes"),                 
    Druress_Code("Druress_Code"),      
    UserTWA("UserTWA"),   
    CS_TWA("CS_TWA"),              
    Guard_Code("Guard_Code"),                   
    Installer("Installer"),                     
    UserTypeNotSet("UserTypeNotSet"),
    Agility_NotSet("Agility_NotSet"),
    Agility_Unused01("Agility_Unused01"),
    Agility_Unused02("Agility_Unused02"),
    Agility_User("Agility_User"),
    Agility_ArmOnly("Agility_ArmOnly"),
    Agility_Cleaner("Agility_Cleaner"),
    Agility_Unused06("Agility_Unused06"),
    Agility_Unused07("Agility_Unused07"),
    Agility_GrandMaster("Agility_GrandMaster"),
    Agility_Installer("Agility_Installer"),
    Agility_SubInstaller("Agility_SubInstaller"),            
    Agility_Unused0B("Agility_Unused0B"),
    Agility_Unused0C("Agility_Unused0C"),
    Agility_Duress("Agility_Duress"),               
    Agility_BypassDoor("Agility_BypassDoor"),
    UO_00("UO_00"),
    INSTALL_09("INSTALL_09"),
    SUBINST_0A("SUBINST_0A"),
    GRAND_08("GRAND_08"),
    USER_03("USER_03"),
    ARMER_04("ARMER_04"),
    DURESS_0D("DURESS_0D"),
    BYPDOOR_0E("BYPDOOR_0E"),
    MAID_05("MAID_05"),
    XX_01("XX_01"),
    XX_02("XX_02"),
    XX_06("XX_06"),
    XX_07("XX_07"),
    XX_0B("XX_0B"),
    XX_0C("XX_0C") ;

    /**
     * The text that toString returns; it is fixed when the constant is created.
     */
    private String mValue;

    /**
     * Each constant passes its own name here, so renaming a constant without changing its string
     * would make toString and name() differ.
     */
    TCPUserType(String value){
    	this.mValue=value;
    }

    /**
     * valueOf still matches on name(), not on mValue, so parsing stays tied to the constant
     * identifiers.
     */
    public String toString() {
        return mValue;
    }
}
