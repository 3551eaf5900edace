/*
 * Declares four ways to build a WebFilterControl, each of which can throw
 * SdkLicenseViolationException. The overloads pair either a WebAccessHandler or a UrlFilterHandler
 * with one of two forms. The full form takes flags, two proxy hosts and two ports, and the short
 * form takes only the storages, handler and context.
 */
package com.norsavia.webfilter;

import android.content.Context;

import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

@PublicAPI
public interface WebFilterControlFactory {
    /**
     * flags takes a combination of the WebFilterControl bit constants.
     */
    WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                            ServiceStateStorage storageForDeployment,
                            WebAccessHandler handler,
                            Context context,
                            int flags,
                            String proxyHost,
                            int apnPort,
                            String wifiProxyHost,
                            int wifiPort) throws SdkLicenseViolationException;

    /**
     * Short form; WebFilterControlFactoryImpl fills in DISABLE_PROXY, null hosts and zero ports
     * for the missing arguments.
     */
    WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                            ServiceStateStorage storageForDeployment,
                            WebAccessHandler handler,
                            Context context) throws SdkLicenseViolationException;

    /**
     * Same parameters as the first overload, but the handler is a UrlFilterHandler instead of a
     * WebAccessHandler.
     */
    WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                            ServiceStateStorage storageForDeployment,
                            UrlFilterHandler handler,
                            Context context,
                            int flags,
                            String proxyHost,
                            int apnPort,
                            String wifiProxyHost,
                            int wifiPort) throws SdkLicenseViolationException;

    WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                            ServiceStateStorage storageForDeployment,
                            UrlFilterHandler handler,
                            Context context) throws SdkLicenseViolationException;

}
