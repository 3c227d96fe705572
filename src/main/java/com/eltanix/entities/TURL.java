/*
 * Holds a URL's protocol, host, port and path as separate fields; nothing joins them into one
 * string or checks them, and a new instance has null protocol, host and path with port 0.
 */
package com.eltanix.entities;

public class TURL {
    private TURLProtocol protField;
    private String hostAddrField;
    /**
     * Any int is stored, including 0 or values outside 1–65535.
     */
    private int hostPortField;
    private String pathField;
    
    public TURLProtocol getProtField() {
        return protField;
    }
    public void setProtField(TURLProtocol protField) {
        this.protField = protField;
    }
    public String getHostAddrField() {
        return hostAddrField;
    }
    public void setHostAddrField(String hostAddrField) {
        this.hostAddrField = hostAddrField;
    }
    public int getHostPortField() {
        return hostPortField;
    }
    public void setHostPortField(int hostPortField) {
        this.hostPortField = hostPortField;
    }
    public String getPathField() {
        return pathField;
    }
    public void setPathField(String pathField) {
        this.pathField = pathField;
    }
    
    
    
    
}
