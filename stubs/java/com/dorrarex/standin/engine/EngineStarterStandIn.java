package com.dorrarex.standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppContext;
import app.core.EngineConfig;

/**
 * Stand-in (see README) for EngineStarter's native start of the engine process: the engine
 * stand-in starts listening on the SDK folder's socket that EngineConfig names, keeping the
 * storage root it is handed last for its monitor, and reports itself started as the engine does.
 */
@Implements(className = "com.norsavia.antivirus.impl.EngineStarter")
public class EngineStarterStandIn {
    @RealObject
    private Object starter;

    @Implementation
    protected int startEngine(String imei, String dbPath, String licPath, String iniPath, int productId, long ntupdDeadline,
            long features, String apiKey, int logger, boolean disableTracking, boolean enableCvl, boolean enableIdsLog,
            String licenseProfileId, String storageRoot) {
        EngineProcessStandIn.start(new EngineConfig(AppContext.getContext()).decodeString(0), storageRoot);
        ReflectionHelpers.callInstanceMethod(starter, "onEngineStarted");
        return 0;
    }
}
