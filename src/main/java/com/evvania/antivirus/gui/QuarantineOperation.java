package com.evvania.antivirus.gui;

/**
 * An operation on the quarantine list.
 */
public enum QuarantineOperation {
    QuarantineRestore,
    QuarantineRemove,
    QuarantineRemoveAll
}
