/*
 * Wraps the panel's state reply together with the panel's clock time and several readiness flags.
 * Tests pass a new instance to getCPState and then read the filled reply through geteCReplyField.
 */
package com.eltanix.entities;

import java.util.Date;

public class ExtendedCPStatus {
    /**
     * Created with the object, so geteCReplyField returns a non-null reply unless seteCReplyField
     * is given null.
     */
    private TCPStateReply eCReplyField = new TCPStateReply();
    private Date cPTimeField;
    private boolean partReadySupportedField;
    private boolean partFullReadyField;
    private boolean part1ReadyField;
    private boolean part2ReadyField;

    public TCPStateReply geteCReplyField() {
        return eCReplyField;
    }
    public void seteCReplyField(TCPStateReply eCReplyField) {
        this.eCReplyField = eCReplyField;
    }
    /**
     * The time and the four readiness flags have setters only; this class never reads them back.
     */
    public void setcPTimeField(Date cPTimeField) {
        this.cPTimeField = cPTimeField;
    }
    public void setPartReadySupportedField(boolean partReadySupportedField) {
        this.partReadySupportedField = partReadySupportedField;
    }
    public void setPartFullReadyField(boolean partFullReadyField) {
        this.partFullReadyField = partFullReadyField;
    }
    public void setPart1ReadyField(boolean part1ReadyField) {
        this.part1ReadyField = part1ReadyField;
    }
    public void setPart2ReadyField(boolean part2ReadyField) {
        this.part2ReadyField = part2ReadyField;
    }
}
