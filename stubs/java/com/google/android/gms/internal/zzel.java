/*
 * Stand-in for the Play-services maker of mediation adapters (the tree does not hold it). Written
 * from its callers in app.core: it makes an adapter by class name from the app's own classes, and
 * keeps the extras the publisher gave for each ad network.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.RemoteException;

import app.core.ServiceCallbacks;

import java.util.Collections;
import java.util.Map;

public class zzel implements zzem {
    private Map<Class<?>, Bundle> networkExtras = Collections.emptyMap();

    /** The extras of the last request, by ad network. */
    public void 難經本義(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    @Override
    public boolean 僅輸入原文(String className) throws RemoteException {
        try {
            return ServiceCallbacks.class.isAssignableFrom(Class.forName(className, false, getClass().getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public zzen 難經本義(String className) throws RemoteException {
        try {
            Object adapter = Class.forName(className, false, getClass().getClassLoader()).newInstance();
            if (!(adapter instanceof ServiceCallbacks)) {
                throw new RemoteException(className + " is not a mediation adapter");
            }
            return new zzet((ServiceCallbacks) adapter);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new RemoteException("Could not make adapter " + className + ": " + e);
        }
    }
}
