/*
 * Holds the proxy username and password in volatile fields so other threads see updates.
 */
package com.norsavia.impl;

public class ProxyData {

    private volatile String user = "";
    private volatile String password = "";

    public void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
