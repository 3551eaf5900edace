package com.evvania.model;

import java.io.Serializable;

/**
 * Data that an event for the watch carries.
 */
public abstract class Data implements Serializable {
    private static final long serialVersionUID = 1L;
}
