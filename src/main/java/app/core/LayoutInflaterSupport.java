/*
 * Installs a ViewInflater-backed factory on a LayoutInflater through a strategy chosen by SDK
 * level when the class loads. API 21 and up uses InflaterFactorySetter, 11 to 20 uses
 * FactoryInstaller, and older devices use LayoutInflaterBase.
 */
package app.core;

import android.os.Build;
import android.view.LayoutInflater;

public class LayoutInflaterSupport
{
    /**
     * Assigned in the static initializer before setFactory can run.
     */
    static LayoutInflaterImpl impl;

    public static void setFactory(final LayoutInflater inflater,
                                  final ViewInflater viewInflater)
    {
        impl.setFactory(inflater, viewInflater);
    }

    static
    {
        final int apiInt = Build.VERSION.SDK_INT;
        // SDK 19 fails this test but passes the next one, so it gets Api11Impl.
        if (apiInt >= 21)
        {
            impl = new Api21Impl();
        }
        else if (apiInt >= 11)
        {
            impl = new Api11Impl();
        }
        else
        {
            impl = new BaseImpl();
        }
    }

    interface LayoutInflaterImpl
    {
        void setFactory(LayoutInflater inflater, ViewInflater viewInflater);
    }

    static class BaseImpl implements LayoutInflaterImpl
    {
        @Override
        public void setFactory(final LayoutInflater inflater,
                               final ViewInflater viewInflater)
        {
            LayoutInflaterBase.setFactory(inflater, viewInflater);
        }
    }

    static class Api11Impl extends BaseImpl
    {
        @Override
        public void setFactory(final LayoutInflater inflater,
                               final ViewInflater viewInflater)
        {
            FactoryInstaller.installFactory(inflater, viewInflater);
        }
    }

    /**
     * Replaces the only inherited method, so no parent code runs on API 21 and up.
     */
    static class Api21Impl extends Api11Impl
    {
        @Override
        public void setFactory(final LayoutInflater inflater,
                               final ViewInflater viewInflater)
        {
            InflaterFactorySetter.setFactory(inflater, viewInflater);
        }
    }
}
