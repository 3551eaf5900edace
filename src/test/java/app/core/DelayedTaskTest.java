package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskTest {

    @Test
    public void aTaskRunsOnceWhenItsDelayEndsAndNotAfterCancel() {
        final int[] runs = {0};
        DelayedTask task = new DelayedTask(HostContext.getInstance(RuntimeEnvironment.getApplication())) {
            @Override
            public void execute() {
                runs[0]++;
            }
        };
        task.start(500);
        assertTrue(task.isPending());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, runs[0]);
        assertFalse(task.isPending());

        task.start(500);
        task.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, runs[0]);
    }
}
