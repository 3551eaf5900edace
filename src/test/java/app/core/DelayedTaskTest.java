package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskTest {

    /** Waits until the analytics worker has run what was handed to it so far. */
    static void drainWorker(HostContext context) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        context.getDispatcher().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aTaskRunsOnceOnTheWorkerWhenItsDelayEndsAndNotAfterCancel() throws InterruptedException {
        final int[] runs = {0};
        HostContext context = HostContext.getInstance(RuntimeEnvironment.getApplication());
        DelayedTask task = new DelayedTask(context) {
            @Override
            public void execute() {
                runs[0]++;
            }
        };
        task.start(500);
        assertTrue(task.isPending());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        drainWorker(context);
        assertEquals(0, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        drainWorker(context);
        assertEquals(1, runs[0]);
        assertFalse(task.isPending());

        task.start(500);
        task.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drainWorker(context);
        assertEquals(1, runs[0]);
    }
}
