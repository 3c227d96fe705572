/*
 * Enum of fixed subjects whose constructor stores a string per constant that toString then
 * returns; every stored string equals its constant's name, so toString matches name() and
 * valueOf(x.toString()) gives back x.
 */
package com.eltanix.entities;

public enum TOffLineActionSubj {
    CPfull ("CPfull"),
    CPmain ("CPmain"),
    ECmodule ("ECmodule"),
    HAmodule ("HAmodule"),
    GSMmodule ("GSMmodule"),
    PSTNmodule ("PSTNmodule"),
    KPmodule ("KPmodule"),
    ECFirmwareold ("ECFirmwareold"),
    CPFirmwareold ("CPFirmwareold"),
    ECFirmwaremain ("ECFirmwaremain"),
    ECFirmwarersrv ("ECFirmwarersrv"),
    CPFirmware ("CPFirmware"),
    SSLCertReqfile ("SSLCertReqfile"),
    SSLCertfile ("SSLCertfile"),
    SSLCAfile ("SSLCAfile"),
    SSLValidationon ("SSLValidationon"),
    SSLValidationoff ("SSLValidationoff"),
    CPInfoStatus ("CPInfoStatus"),
    CPInfoParams ("CPInfoParams"),
    CPInfoAll ("CPInfoAll"),
    ECTraceon ("ECTraceon"),
    ECTraceoff ("ECTraceoff");
    
    
    /**
     * Assigned only in the constructor and never changed afterwards.
     */
    private String mValue;

    TOffLineActionSubj(String value) {
      mValue = value;
    }

    public String toString() {
      return mValue;
    }
}
