package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorrarex.standin.ads.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A native ad loader sends its request through the ad code's native manager and request task to
 * the ad server; a request that gets no answer ends in the loader's error callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void unreachableServerIsANetworkErrorOfTheNativeLoader() throws Exception {
        AdServer server = new AdServer().start();
        String url = server.url();
        server.stop();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ad_flags", Context.MODE_PRIVATE).edit().putString("adServerUrl", url).commit();
        AdLogger.getImageLoader().initialize(app);
        final int[] failedWith = {Integer.MIN_VALUE};
        final int[] loaded = new int[1];
        AdLoader2 loader = new AdLoader2.Builder(app, "unit-2")
                .withAdLoadListener(new NativeAdContent.AdLoadListener() {
                    @Override
                    public void onAdLoaded(NativeAdContent ad) {
                        loaded[0]++;
                    }
                })
                .withAdListener(new AdListener2() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        failedWith[0] = errorCode;
                    }
                }).build();
        loader.loadAd(new CacheResult.Builder().build());
        for (long end = System.currentTimeMillis() + 10000; failedWith[0] == Integer.MIN_VALUE
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }

        assertEquals(0, loaded[0]);
        assertEquals(2, failedWith[0]);
    }
}
