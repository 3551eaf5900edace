package app.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

/**
 * The ad code's futures: a future over several sources completes once they all have, cancelled
 * when one of them was.
 */
@RunWith(RobolectricTestRunner.class)
public class FuturesTest {

    @Test
    public void allAsListIsCancelledWhenASourceIs() throws Exception {
        SettableFuture<String> first = new SettableFuture<String>();
        SettableFuture<String> second = new SettableFuture<String>();
        ListenableFuture<List<String>> all = Futures.allAsList(Arrays.<ListenableFuture<String>>asList(first, second));
        first.cancel(true);
        second.setResult("second");
        try {
            all.get(10, TimeUnit.SECONDS);
            fail("completed with a cancelled source");
        } catch (CancellationException expected) {
        }
        assertTrue(all.isCancelled());
    }
}
