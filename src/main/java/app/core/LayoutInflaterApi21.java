package app.core;

import android.view.LayoutInflater;

class LayoutInflaterApi21 {

    static void setFactory(LayoutInflater inflater, InflaterFactory factory) {
        // A null factory is passed through as null instead of being wrapped.
        inflater.setFactory2(factory != null ? new LayoutInflaterApi11.FactoryWrapper(factory) : null);
    }
}
