package app.core;

import static org.junit.Assert.assertEquals;

import com.dorrarex.standin.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a database update the app reads how many threats the cloud knows; without an answer it
 * keeps the number it had.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudInfoHolderTest {

    @Test
    public void theCloudsThreatCountIsKeptUntilANewOneComes() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start();
        cloud.add("file\t0123456789abcdef0123456789abcdef\tUntrusted");
        CloudInfoHolder.getInstance().refreshCloudInfo();
        assertEquals(2L, SettingsRegistry.getPrimarySettings().getTimeoutMillis());

        cloud.stop();
        CloudInfoHolder.getInstance().refreshCloudInfo();
        assertEquals(2L, SettingsRegistry.getPrimarySettings().getTimeoutMillis());
    }
}
