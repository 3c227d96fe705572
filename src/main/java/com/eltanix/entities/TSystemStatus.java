/*
 * Mirrors TSysStatus constant for constant, each carrying a string equal to its name that toString
 * returns; since the enums are separate types, a value passes between them only through its name,
 * for example TSysStatus.valueOf(s.toString()).
 */
package com.eltanix.entities;

public enum TSystemStatus  {
    Disarmed ("Disarmed"),
    FullArm ("FullArm"),
    PartArm ("PartArm"),
    Undefined ("Undefined"),
    PrmArm ("PrmArm"),
    PrmFullArm ("PrmFullArm"),
    PrmPartArm ("PrmPartArm"),
    
    SysStatNotSet ("SysStatNotSet"),
    SysPStatDis ("SysPStatDis"),
    SysPStatPFul ("SysPStatPFul"),
    SysPStatP1 ("SysPStatP1"),
    SysPStatFP1 ("SysPStatFP1"),
    SysPStatP2 ("SysPStatP2"),
    SysPStatFP2 ("SysPStatFP2"),
    SysPStatP1P2 ("SysPStatP1P2"),
    SysPStatFP1P2 ("SysPStatFP1P2"),
    SysPStatDis2 ("SysPStatDis2"),
    SysPStatFI ("SysPStatFI"),
    SysPStatP1I ("SysPStatP1I"),
    SysPStatFP1I ("SysPStatFP1I"),
    SysPStatP2I ("SysPStatP2I"),
    SysPStatFP2I ("SysPStatFP2I"),
    SysPStatP1P2I ("SysPStatP1P2I"),
    SysPStatFP1P2I ("SysPStatFP1P2I"),
    SysPCmdDisP1 ("SysPCmdDisP1"),
    SysPCmdDisP2 ("SysPCmdDisP2"),
    SysPCmdDisP1P2 ("SysPCmdDisP1P2");
    
    /**
     * Set once per constant by the constructor; this is the text toString returns, for example
     * "PrmArm" for PrmArm.
     */
    private String mValue;

    TSystemStatus(String value) {
      mValue = value;
    }

    public String toString() {
      return mValue;
    }
    
    
}
