/*
 * Builds every WebFilterControl as a new WebFilterController, each call giving a fresh controller.
 * The two full overloads forward their arguments unchanged. The two short overloads supply fixed
 * defaults, so both handler kinds end up on a ten-argument WebFilterController constructor call.
 */
package com.norsavia.webfilter;

import android.content.Context;

import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

import app.core.WebFilterController;

@PublicAPI
public class WebFilterControlFactoryImpl implements WebFilterControlFactory {

    @Override
    public WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                                   ServiceStateStorage storageForDeployment,
                                   WebAccessHandler handler,
                                   Context context,
                                   int flags,
                                   String proxyHost,
                                   int apnPort,
                                   String wifiProxyHost,
                                   int wifiPort) throws SdkLicenseViolationException {

        // Arguments go through in declared order with no checks here, so null or out-of-range
        // values reach WebFilterController as given.
        return new WebFilterController(storage, certStorage,
				storageForDeployment, handler,
				context, flags, proxyHost, apnPort, wifiProxyHost, wifiPort);
    }

    @Override
    public WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                                   ServiceStateStorage storageForDeployment,
                                   WebAccessHandler handler,
                                   Context context) throws SdkLicenseViolationException {

		// Defaults for the short form: flags = DISABLE_PROXY (0x01), null for both proxy hosts and
		// 0 for both ports.
		return new WebFilterController(storage, certStorage, storageForDeployment, handler, context, WebFilterControl.DISABLE_PROXY, null, 0, null, 0);
    }

    @Override
    public WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                                   ServiceStateStorage storageForDeployment,
                                   UrlFilterHandler handler,
                                   Context context,
                                   int flags,
                                   String proxyHost,
                                   int apnPort,
                                   String wifiProxyHost,
                                   int wifiPort) throws SdkLicenseViolationException {

		// Same pass-through as the WebAccessHandler variant, with a UrlFilterHandler in the
		// handler position.
		return new WebFilterController(storage, certStorage, storageForDeployment, handler, context, flags, proxyHost, apnPort, wifiProxyHost, wifiPort);
    }

    @Override
    public WebFilterControl create(ServiceStateStorage storage, ServiceStateStorage certStorage,
                                   ServiceStateStorage storageForDeployment,
                                   UrlFilterHandler handler,
                                   Context context) throws SdkLicenseViolationException {

        // Same defaults as the short WebAccessHandler form: DISABLE_PROXY, null hosts and zero
        // ports.
        return new WebFilterController(storage, certStorage, storageForDeployment, handler, context, WebFilterControl.DISABLE_PROXY, null, 0, null, 0);
    }
}
