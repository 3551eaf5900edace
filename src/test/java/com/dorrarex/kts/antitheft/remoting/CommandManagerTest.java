package com.dorrarex.kts.antitheft.remoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.AtMobileStatuses;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.standin.antitheft.AntiTheftPortal;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.RawResourceStream;
import app.core.SecureRequestSender;
import app.core.RequestProcessor2;
import app.core.ResultCommand;

@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {
    private final AntiTheftPortal portal = new AntiTheftPortal();
    private String device;
    private CommandManager manager;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d");
        manager = new CommandManager(portal.start(), new SecureRequestSender(new RawResourceStream(context.getResources(), R.raw.client_public), "", context, "portal"), new AtMobileStatuses());
        device = Utils.getAndroidId();
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    @Test
    public void fetchedCommandsComeOnceAcknowledgedAndTheirResultGoesBack() throws Exception {
        portal.addCommand(device, "c1", "Alarm");
        CommandManager.handlePushPayload("[{\"id\":\"p1\",\"name\":\"GetDeviceLocation\"}]");

        ActionInfo[] commands = manager.fetchCommands();
        assertEquals(2, commands.length);
        assertEquals(AntiThiefCommandType.GetDeviceLocation, commands[0].getActionName());
        assertEquals("c1", commands[1].getActionId());
        assertEquals(AntiThiefCommandType.Alarm, commands[1].getActionName());
        manager.acknowledgeCommands();
        assertEquals(0, manager.fetchCommands().length);

        Location location = new Location("gps");
        location.setLatitude(55.75);
        manager.sendResult((app.core.BaseCommandResult) new ResultCommand(new CommandItem(commands[0])).createLocationResult(location));
        assertTrue(portal.getResult("p1").toString().contains("55.75"));
    }

    @Test
    public void errorsOfThePortalReachTheCaller() throws Exception {
        portal.setError(12);
        try {
            manager.fetchCommands();
            fail();
        } catch (ServerErrorException e) {
            assertEquals(12, e.getError());
        }
        portal.setError(0);
        portal.setMaintenance(true);
        try {
            manager.fetchCommands();
            fail();
        } catch (ConnectionProblemException e) {
            assertTrue(e.isServiceUnderMaintenance());
        }
    }

    @Test
    public void aResultThatCannotBeSentWaitsForTheConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Runnable> waiting = new ArrayList<>();
        new RequestProcessor2(new File(RuntimeEnvironment.getApplication().getFilesDir(), "requests"), manager, Runnable::run, waiting::add, null);
        portal.setMaintenance(true);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ActionInfo alarm = new ActionInfo(AntiThiefCommandType.Alarm, false);
        alarm.setActionId("c2");
        manager.sendResult((app.core.BaseCommandResult) new ResultCommand(new CommandItem(alarm)).createDefaultResult());
        assertEquals(1, waiting.size());
        assertNull(portal.getResult("c2"));

        portal.setMaintenance(false);
        waiting.get(0).run();
        assertNotNull(portal.getResult("c2"));
    }
}
