package com.norsavia;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.accessibility.Accessibility;
import com.norsavia.license.SdkLicense;
import com.norsavia.plugins.PluginManager;
import com.norsavia.sdkstatus.SdkLocalStatus;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.IOException;

import app.core.LicenseManager3;
import app.core.SdkCore;

/**
 * Main NorsaVia class.<br/>
 */
@PublicAPI
public final class NorsaVia
{

    /**
     * volatile so isInitialized(), which takes no lock, sees the value written inside the
     * synchronized init methods.
     */
    private static volatile boolean sInitialized  = false;


    private NorsaVia()
    {
        /* Hidden */
    }


    /**
     * Get SDK wrapper for Accessibility classes.
     * @return accessibility object
     */
    public static Accessibility getAccessibility()
    {
        return SdkCore.getInstance().getAccessibility();
    }

    /**
     * Get hash of the HardwareId.
     * @return hash as a string
     */
    public static String getHashOfHardwareId()
    {
        return SdkCore.getInstance().getLicenseKey();
    }

    /**
     * Get the installation id.
     * @return installation id
     */
    public static String getInstallationId()
    {
        return SdkCore.getInstance().getAppId();
    }

    /**
     * Get license information about SDK.
     * @return SdkLicense
     */
    public static SdkLicense getLicense()
    {
        return LicenseManager3.getInstance();
    }

    /**
     * Get SDK status, available locally.
     * @return object reflecting SDK status
     */
    public static SdkLocalStatus getLocalSdkStatus()
    {
        return SdkCore.getInstance().getSdkOptions();
    }

    /**
     * Get path to SDK databases.
     * @return path to databases
     */
    public static File getPathToBases()
    {
        return SdkCore.getInstance().getDataDir();
    }

    /**
     * Get plugin manager object.<br/>
     * @return plugin manager
     */
    public static PluginManager getPluginManager()
    {
        return SdkCore.getInstance().getPluginManager();
    }

    /**
     * Get SDK product name.<br/>
     * @return product name
     */
    public static String getSdkName()
    {
        return SdkCore.getProductName();
    }

    /**
     * Get SDK version.<br/>
     * @return SDK version
     */
    public static String getSdkVersion()
    {
        return SdkCore.getBuildName();
    }

    /**
     * Initialize SDK.<br/>
     * <b>Note:</b> This method is deprecated, use initSafe instead.<br/>
     */
    @Deprecated
    public static void init( Context context, File licensePath,
        ServiceStateStorage stateListener, int flags )
    {
        init( context, licensePath, stateListener, flags, null );
    }

    /**
     * Initialize SDK. An IOException during initialization is rethrown as RuntimeException.
     *
     * @deprecated use initSafe instead
     * @see NorsaVia#initSafe(Context, File, ServiceStateStorage, int, String)
     */
    @Deprecated
    public static synchronized void init( Context context, File licensePath,
        ServiceStateStorage stateListener, int flags, String licenseKey )
    {
        // Only the first successful call initialises, and later calls return silently even with
        // other arguments. If SdkCore.init throws, the flag stays false and a later call tries
        // again.
        if( !sInitialized )
        {
            try
            {
                SdkCore.getInstance().init( context, licensePath, stateListener, flags, licenseKey );
            }
            catch( IOException e )
            {
                // The checked IOException becomes an unchecked RuntimeException, with the original
                // kept as its cause.
                final String errorMessage =
                    des( DECODER[8] - 1, DECODER[8] - 1, DECODER[8] - 1 ).intern();
                throw new RuntimeException( errorMessage, e );
            }
            sInitialized = true;
        }
    }

    /**
     * Safe initialize the SDK
     *
     * @throws java.io.IOException Unable to start the SDK
     */
    public static void initSafe( Context context, File pathToLicense, ServiceStateStorage stateListener, int statsPeriod )
        throws IOException
    {
        initSafe( context, pathToLicense, stateListener, statsPeriod, null );
    }

    /**
     * Shares sInitialized and the class lock with init, so whichever of init or initSafe succeeds
     * first wins. Unlike init, this one lets IOException reach the caller.
     */
    public static synchronized void initSafe( Context context, File pathToLicense, ServiceStateStorage stateListener, int statsPeriod, String additionalHardwareId )
        throws IOException
    {
        if( !sInitialized )
        {
            SdkCore.getInstance().init( context, pathToLicense, stateListener, statsPeriod, additionalHardwareId );
            sInitialized = true;
        }
    }

    /**
     * Returns a value indicating whether the SDK is initialized.<br/>
     *
     * @return {@code true} if the SDK is initialized, {@code false} otherwise.<br/>
     *
     * @see #initSafe(Context, File, ServiceStateStorage, int)
     * @see #init(Context, File, ServiceStateStorage, int)
     * @see #requestSdkStatus()
     */
    public static boolean isInitialized()
    {
        return sInitialized;
    }

    /**
     * Request SDK status.<br/>
     * @return SDK status
     */
    public static SdkStatus requestSdkStatus()
    {
        return SdkCore.getInstance().createSdkStatus();
    }

    /**
     * Set username/password that will be used for proxy authentication.
     *
     * @param username user name
     * @param password password
     */
    public static void setProxyAuthCredentials( String username, String password )
    {
        SdkCore.getInstance().setProxyCredentials( username, password );
    }

    /**
     * Set the listener that is asked for proxy user name and password.
     * @param listener proxy authentication listener
     */
    public static void setProxyAuthListener( ProxyAuthRequestListener listener )
    {
        SdkCore.getInstance().setProxyAuthListener( listener );
    }

    @NotObfuscated
    private static void setSdkAutoRestartEnabled( boolean enabled )
    {
        SdkCore.getInstance().setEnabled( enabled );
    }

    /* String decoding */
    private final static byte[] DECODER = { 36, -91, -59, 86, -27, -8, -3, 7, 1, 68, -84, 5, 79, -69, -19, 4, 2, 17, -2, -17, 84, -66, 1, -18, 14, -14 };
    private static int gpd = 120;
    /**
     * Builds 23 - 2*sb bytes. The first is 70 - 4*sc, and each later one is the previous minus
     * DECODER[s], with s starting at 3*sa + 5.
     */
    private static String des(int sa, int sb, int sc)
    {
        int e = 70 - 4*sc;
        int s = 3*sa + 4;
        byte[] t = DECODER;
        int c = 0;
        int len = 23 - 2*sb;
        byte[] r = new byte[len];
        if(t == null)
        {
            e = s + -len;
            s++;
        }
        for(;;)
        {
            r[c++] = (byte)e;
            if(c == len)
                return new String(r, 0);
            e += -t[s];
            s++;
        }
    }
}
