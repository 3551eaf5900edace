/*
 * Bridges host mediation calls to an ad SDK for three formats: banners through WebViewBridge,
 * native content through AdLoader2, and a CacheHandle-based format. Each entry point builds a
 * shared request with buildAdRequest and attaches a listener that forwards SDK events to the host
 * callback with this adapter as the source. The ad unit id is read from a bundle under a key
 * produced by decodeString. The fields hold the live ad objects; onCreate releases and clears
 * them, while onPause, onDestroy and onDestroy2 act on them in place.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import java.util.Date;
import java.util.Set;

@Keep
public abstract class MediationAdapter implements BannerAdView, PluginHost {

    /**
     * Read by decodeString for each step, and index 7 supplies the argument that callers pass to
     * it.
     */
    private static final byte[] keyBytes = new byte[]{96, 48, -114, -31, 11, -13, 13, 1};
    private static int limit = 144;

    /**
     * Set only by the native onInitialize and cleared by onCreate.
     */
    private AdLoader2 adLoader;
    /**
     * Created by the CacheHandle onInitialize; onDestroy2 dereferences it, so that onInitialize
     * must run first and onCreate must not have cleared it.
     */
    protected CacheHandle interstitialAd;
    protected WebViewBridge bannerView;

    // Rebuilds an obfuscated string from the key table.
    private static String decodeString(int offset, int length, int keyLen) {
        byte[] currentKey = keyBytes;
        int pos = 0;
        // All three arguments pick the start: offset picks the key position, length picks the
        // first byte and keyLen picks the output size of keyLen * 2 + 5 bytes.
        int keyIndex = 3 - offset * 3;
        int value = 112 - length * 3;
        int size = keyLen * 2 + 5;
        byte[] decoded = new byte[size];
        if (currentKey == null) {
            value = (value + size) - 6;
        }
        // Each pass stores the running value, then adds the next key byte minus 6; the loop
        // returns once size bytes are stored, so size - 1 key bytes are read, starting at index 4
        // - offset * 3.
        while (true) {
            decoded[pos++] = (byte) value;
            keyIndex++;
            if (pos == size) {
                // The constructor with a high byte of 0 maps each byte to the char with that low
                // byte, so negative bytes become chars 0x80 to 0xFF.
                return new String(decoded, 0);
            }
            value = (value + currentKey[keyIndex]) - 6;
        }
    }

    /**
     * Uses the same key as the native onInitialize; Bundle.getString returns null when the key is
     * absent.
     */
    public String getAdUnitId(Bundle bundle) {
        int ka = keyBytes[7] - 1;
        return bundle.getString(decodeString(ka, ka, ka).intern());
    }

    @Override
    public View getAdView() {
        return bannerView;
    }

    AdLoader2.Builder createLoader(Context context, String adUnit) {
        return new AdLoader2.Builder(context, adUnit);
    }

    /**
     * Copies only the targeting values that are set: a null birthday, keyword set or location is
     * skipped, and gender 0 is left unset. For getChildDirected, -1 means unspecified, 1 gives
     * true and any other value gives false, so 0 gives setChildDirected(false). The network extras
     * come from the subclass's buildExtras, with the two bundles passed in the order each caller
     * gives.
     */
    CacheResult buildAdRequest(Context context, AdListener data, Bundle extras, Bundle extras2) {
        CacheResult.Builder builder = new CacheResult.Builder();
        Date birthday = data.getBirthday();
        if (birthday != null) {
            builder.setBirthday(birthday);
        }
        int gender = data.getGender();
        if (gender != 0) {
            builder.setGender(gender);
        }
        Set<String> keywords = data.getKeywords();
        if (keywords != null) {
            for (String keyword : keywords) {
                builder.addKeyword(keyword);
            }
        }
        Location location = data.getLocation();
        if (location != null) {
            builder.setLocation(location);
        }
        // The advertising id is fetched only when the listener allows it.
        if (data.isAdvertisingIdAllowed()) {
            builder.setAdvertisingId(AdServiceFactory.getInstance().getAdvertisingId(context));
        }
        if (data.getChildDirected() != -1) {
            builder.setChildDirected(data.getChildDirected() == 1);
        }
        builder.addNetworkExtras(NetworkExtras.class, buildExtras(extras, extras2));
        return builder.build();
    }

    /**
     * Releases the banner and drops the references to all three ad objects; the null checks make
     * repeat calls harmless.
     */
    @Override
    public void onCreate() {
        if (this.bannerView != null) {
            this.bannerView.release();
            this.bannerView = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (adLoader != null) {
            adLoader = null;
        }
    }

    /**
     * Destroys the banner but keeps the reference, unlike onCreate.
     */
    @Override
    public void onDestroy() {
        if (this.bannerView != null) {
            this.bannerView.destroy();
        }
    }

    @Override
    public void onInitialize(Context context, ResultHolder resultHolder, Bundle mediationData, final Settings2 bagData, Bundle uniqueHidden) {
        AdLoader2.Builder loaderBuilder;
        final InterstitialListener interstitialEvents = new InterstitialListener(this, resultHolder);
        int ka = keyBytes[7] - 1;
        loaderBuilder = createLoader(context, mediationData.getString(decodeString(ka, ka, ka).intern())).withAdListener(interstitialEvents);
        // Loader settings are optional and applied only when present.
        final RequestOptions2 multiImageOptions = bagData.getSettings();
        if (multiImageOptions != null) {
            loaderBuilder.withSettings(multiImageOptions);
        }
        if (bagData.isFinished()) {
            loaderBuilder.withAdLoadListener(interstitialEvents);
        }
        if (bagData.hasAbnormalPulse()) {
            loaderBuilder.withItemClickListener(interstitialEvents);
        }
        // The loader is stored before loading so that onCreate can later clear it.
        adLoader = loaderBuilder.build();
        this.adLoader.loadAd(this.buildAdRequest(context, bagData, uniqueHidden, mediationData));
    }

    @Override
    public void loadAd(Context context, SequenceListener bannerAdCallback, Bundle naviHelper, AdSize size, AdListener data, Bundle extras) {
        bannerView = new WebViewBridge(context);
        // Copies the width and height into a new AdSize rather than passing the host's instance.
        bannerView.setAdSize(new AdSize(size.getWidth(), size.getHeight()));
        bannerView.setAdUnitId(getAdUnitId(naviHelper));
        bannerView.setAdListener(new BannerAdListener(this, bannerAdCallback));
        bannerView.loadAd(buildAdRequest(context, data, extras, naviHelper));
    }

    @Override
    public void onPause() {
        if (this.bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onInitialize(Context context, AdEventListener2 adEventCallback, Bundle callbackData, AdListener data, Bundle extras) {
        interstitialAd = new CacheHandle(context);
        interstitialAd.evict(getAdUnitId(callbackData));
        interstitialAd.submit(new NativeListener(this, adEventCallback));
        interstitialAd.submitResult(buildAdRequest(context, data, extras, callbackData));
    }

    @Override
    public void onDestroy2() {
        interstitialAd.flush();
    }

    protected abstract Bundle buildExtras(Bundle bundle, Bundle bundle2);

    /**
     * Forwards each banner event to the SequenceListener method called in its body, with the
     * adapter as the source.
     */
    static final class BannerAdListener
            extends AdListener2
            implements Listener4 {

        final MediationAdapter outer;
        final SequenceListener listener;

        public BannerAdListener(MediationAdapter outer, SequenceListener listener) {
            this.outer = outer;
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            listener.onStart(this.outer);
        }

        @Override
        public void onAdClosed() {
            listener.onCreate(this.outer);
        }

        @Override
        public void onAdFailedToLoad(int err) {
            listener.onProgress(this.outer, err);
        }

        @Override
        public void onAdLoaded() {
            listener.onFinish(this.outer);
        }

        @Override
        public void onAdOpened() {
            listener.onStop(this.outer);
        }

        @Override
        public void onDone() {
            listener.onResume(this.outer);
        }
    }

    /**
     * Copies the content's fields at construction; each text getter and the star rating are
     * dereferenced, so all must be non-null.
     */
    static class UnifiedNativeAdMapper
            extends AbstractUnifiedEntry {

        private final NativeAdContent source;

        public UnifiedNativeAdMapper(NativeAdContent asset) {
            this.source = asset;
            setAdvertiser(asset.getAdvertiser().toString());
            setImages(asset.getImages());
            setHeadline(asset.getHeadline().toString());
            setImage(asset.getImage());
            setCallToAction(asset.getCallToAction().toString());
            setStarRating(asset.getStarRating().doubleValue());
            setBody(asset.getBody().toString());
            setStore(asset.getStore().toString());
            setStarted(true);
            setResumed(true);
        }

        /**
         * Binds the kept content only when the view is a NativeAdView; other views are ignored.
         */
        @Override
        public void onViewDetached(View frame) {
            if (frame instanceof NativeAdView) {
                ((NativeAdView) frame).bind(this.source);
            }
        }
    }

    /**
     * Same pattern as UnifiedNativeAdMapper for ListItemModel; footer, title, subtitle and hint
     * must be non-null.
     */
    static class NativeAdMapper
            extends AbstractPulseEntry {

        private final ListItemModel source;

        public NativeAdMapper(ListItemModel asset) {
            this.source = asset;
            setName(asset.getFooter().toString());
            setListeners(asset.getListeners());
            setSummary(asset.getTitle().toString());
            setListener(asset.getClickListener());
            setDescription(asset.getSubtitle().toString());
            setExtraNotes(asset.getHint().toString());
            setStarted(true);
            setResumed(true);
        }

        @Override
        public void onViewDetached(View frame) {
            if (frame instanceof NativeAdView) {
                ((NativeAdView) frame).bind(this.source);
            }
        }
    }

    /**
     * Relays native-ad events to the ResultHolder; load results arrive only through the typed
     * callbacks, each wrapped in a mapper.
     */
    static final class InterstitialListener
            extends AdListener2
            implements NativeAdContent.AdLoadListener, ListItemModel.ItemClickListener, Listener4 {

        final MediationAdapter outer;
        final ResultHolder listener;

        public InterstitialListener(MediationAdapter outer, ResultHolder listener) {
            this.outer = outer;
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            listener.onClicked(this.outer);
        }

        @Override
        public void onAdClosed() {
            listener.onClosed(this.outer);
        }

        @Override
        public void onAdFailedToLoad(int err) {
            listener.onError(this.outer, err);
        }

        @Override
        public void onDone() {
            listener.onImpression(this.outer);
        }

        /**
         * Left empty because loaded content reaches the host through onAdLoaded(NativeAdContent)
         * or onItemClick instead.
         */
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
            listener.onOpened(this.outer);
        }

        @Override
        public void onAdLoaded(NativeAdContent content) {
            listener.onLoaded(this.outer, new UnifiedNativeAdMapper(content));
        }

        @Override
        public void onItemClick(ListItemModel item) {
            listener.onLoaded(this.outer, new NativeAdMapper(item));
        }

    }

    /**
     * Forwards each event for the CacheHandle format to the AdEventListener2 method called in its
     * body, with the adapter as the source.
     */
    static final class NativeListener
            extends AdListener2
            implements Listener4 {

        final MediationAdapter outer;
        final AdEventListener2 listener;

        public NativeListener(MediationAdapter outer, AdEventListener2 listener) {
            this.outer = outer;
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            listener.onAdClosed(this.outer);
        }

        @Override
        public void onAdClosed() {
            listener.onAdImpression(this.outer);
        }

        @Override
        public void onAdFailedToLoad(int err) {
            listener.onAdFailedToLoad(this.outer, err);
        }

        @Override
        public void onAdLoaded() {
            listener.onAdLeftApplication(this.outer);
        }

        @Override
        public void onAdOpened() {
            listener.onAdLoaded(this.outer);
        }

        @Override
        public void onDone() {
            listener.onAdOpened(this.outer);
        }

    }
}
