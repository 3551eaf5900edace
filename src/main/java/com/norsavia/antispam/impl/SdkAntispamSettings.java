package com.norsavia.antispam.impl;

import java.io.Serializable;

/**
 * The call filter's switches, kept with the lists: the list mode (bit 1 black list, bit 2 white
 * list), blocking non-numeric senders and letting contacts through.
 */
public class SdkAntispamSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    private int blackWhiteFlags;
    private boolean blockNonNumeric;
    private boolean checkContacts;

    public int getBlackWhiteFlags() {
        return blackWhiteFlags;
    }

    public void setBlackWhiteFlags(int flags) {
        this.blackWhiteFlags = flags;
    }

    public boolean blockNonNumeric() {
        return blockNonNumeric;
    }

    public void setBlockNonNumeric(boolean value) {
        this.blockNonNumeric = value;
    }

    public boolean checkContacts() {
        return checkContacts;
    }

    public void setCheckContacts(boolean value) {
        this.checkContacts = value;
    }
}
