package com.dorrarex.kashell.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;

import com.dorrarex.standin.updater.UpdateServer;
import com.evvania.kmsdaemon.BootReceiver;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.norsavia.SdkService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.BasesUpdateJobsTest;
import app.core.SettingsRegistry;

/**
 * A partner app binds the remote service and drives the app through its binder's transactions:
 * the licence key (refused by the licence stand-in), a scan, a bases update from the update
 * server, the status, and the protection started and stopped; its callbacks are called.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KashellRemoteServiceTest.InstalledApplication.class)
// a sandbox of its own: the SDK this test starts stays out of the other tests' process-wide state
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KashellRemoteServiceTest {
    /** The app as the system installs it (the manifest's permissions granted), in a new process. */
    public static class InstalledApplication extends KMSApplication {
        @Override
        public void onCreate() {
            BasesUpdateJobsTest.InstalledApplication.newProcess();
            AppStartTest.grantTheManifestsPermissions(this);
            super.onCreate();
        }
    }

    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private final UpdateServer server = new UpdateServer();
    private IBinder binder;

    @After
    public void stopServer() {
        server.stop();
        // the settings stay in memory for the next test: the agreement is not accepted there
        SettingsRegistry.getSeptenarySettings().setTimeoutSeconds(-1);
    }

    /** One call as a client in another process makes it: the interface token, the arguments. */
    private Parcel call(int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        for (Object arg : args) {
            if (arg instanceof String) {
                data.writeString((String) arg);
            } else if (arg instanceof Boolean) {
                data.writeInt((Boolean) arg ? 1 : 0);
            } else {
                data.writeStrongBinder((IBinder) arg);
            }
        }
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        data.recycle();
        return reply;
    }

    private boolean callForBoolean(int code) throws Exception {
        return call(code).readInt() != 0;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(heard.toString(), done.getAsBoolean());
    }

    private synchronized void hear(String what) {
        heard.add(what);
    }

    private synchronized boolean heardOne(String prefix) {
        return heard.stream().anyMatch(s -> s.startsWith(prefix));
    }

    /** The partner binds the service and registers its three callbacks. */
    private void bind() throws Exception {
        binder = Robolectric.buildService(KashellRemoteService.class).create().get()
                .onBind(new Intent(RuntimeEnvironment.getApplication(), KashellRemoteService.class));
        call(4, new ILicenseRemoteServiceCallback.Stub() {
            public IBinder asBinder() {
                return this;
            }

            public void onResult(int code, String message) {
                hear("licence " + code);
            }
        });
        call(16, new IScanRemoteServiceCallback.Stub() {
            public IBinder asBinder() {
                return this;
            }

            public void onResult(int result, int type, String virusName, String details, String name) {
                hear("threat " + result + " " + type + " " + name);
            }

            public void onComplete() {
                hear("scan done");
            }

            public void onMessage(String message) {
                hear("scan error");
            }
        });
        call(20, new IUpdateRemoteServiceCallback.Stub() {
            public IBinder asBinder() {
                return this;
            }

            public void onProgress(int state, String message) {
                hear("update progress " + state + " " + message);
            }

            public void onStatus(String status) {
                hear("update status");
            }
        });
    }

    @Test
    public void aPartnerAppDrivesTheAppThroughTheRemoteService() throws Exception {
        KMSApplication app = KMSApplication.getInstance();
        bind();

        // start: the partner accepts the agreement the app ships, and the app starts its protection
        call(9);
        assertTrue(Utils.isEulaAgreed());
        assertTrue(app.isInitialized());

        // the licence key goes to the licence server, which refuses it
        call(7, "AAAAA-BBBBB-CCCCC-DDDDD");
        await(() -> heardOne("licence "));
        assertFalse(heard.contains("licence 0"));
        assertEquals(app.getLicenseController().getItem().getFlags(), call(6).readInt());

        // the bases the app bundles are installed: the engine is ready
        assertTrue(callForBoolean(12));
        server.start();
        call(22, System.getProperty(UpdateServer.URL_PROPERTY));
        await(() -> heardOne("update progress "));
        assertTrue(heard.toString(), heard.contains("update status"));

        // a scan of a folder reports the file with the engine stand-in's pattern, then ends
        File folder = new File(Environment.getExternalStorageDirectory(), "partner");
        folder.mkdirs();
        File bad = new File(folder, "sample.bin");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("head STAND-IN-ENGINE-TEST-THREAT tail".getBytes(StandardCharsets.UTF_8));
        }
        new FileOutputStream(new File(folder, "clean.txt")).close();
        call(18, folder.getPath(), false);
        await(() -> heardOne("scan done"));
        assertTrue(heard.toString(), heard.contains("threat 1002 2002 " + bad.getPath()));
        assertTrue(heard.toString(), heard.contains("threat 1002 2001 " + new File(folder, "clean.txt").getPath()));
        assertFalse(heard.toString(), heard.contains("threat 1002 2002 " + new File(folder, "clean.txt").getPath()));

        // stop: boot start off, the SDK's service stopped; the service then ends the process
        shadowOf(app).clearStartedServices();
        SecurityManager keepProcess = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test's process stays");
            }
        };
        System.setSecurityManager(keepProcess);
        try {
            call(11);
            // the exit waits half a second on a thread of its own: it is refused, then the test goes on
            Thread exit = null;
            for (long end = System.currentTimeMillis() + 5000; exit == null && System.currentTimeMillis() < end; ) {
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    for (StackTraceElement frame : thread.getValue()) {
                        if (frame.getClassName().equals("app.core.ExitDelayTask")) {
                            exit = thread.getKey();
                        }
                    }
                }
            }
            assertTrue(exit != null);
            exit.join(5000);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        boolean sdkServiceStopped = false;
        for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
            sdkServiceStopped |= SdkService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(sdkServiceStopped);
    }

    /** Where the SDK did not start (its permissions not granted), an update and a scan end in errors the partner hears. */
    @Test
    @Config(application = KMSApplication.class)
    public void withoutTheSdkTheUpdateAndTheScanEndInErrorsAtTheCallbacks() throws Exception {
        BasesUpdateJobsTest.InstalledApplication.newProcess();
        bind();

        call(22, "");
        await(() -> heardOne("update progress "));
        assertTrue(heard.toString(), heardOne("update progress 2 ") && heard.toString().contains("The SDK has not started"));

        call(18, "/nowhere", true);
        await(() -> heardOne("scan done"));
        assertTrue(heard.toString(), heard.indexOf("scan error") >= 0 && heard.indexOf("scan error") < heard.indexOf("scan done"));
    }
}
