package app.core;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingEventTest {

    private static String repeat(char c, int count) {
        return new String(new char[count]).replace('\0', c);
    }

    @Test
    public void aHitCutsLongKeysAndValuesAndDropsEmptyKeys() {
        BaseTask task = new BaseTask(HostContext.getInstance(RuntimeEnvironment.getApplication()));
        Map<String, String> payload = new HashMap<>();
        payload.put(repeat('k', 300), repeat('v', 9000));
        payload.put("", "dropped");

        Map<String, String> properties = new TrackingEvent(task, payload, 1000L, true).getProperties();

        assertEquals(1, properties.size());
        assertEquals(repeat('v', 8192), properties.get(repeat('k', 256)));
    }
}
