package app.core;

import android.net.Uri;

/**
 * An app link: the android-app: address that opens a web address in the app with the given
 * package, as android-app://package/scheme/host/path?query#fragment.
 */
public final class UrlResolver {
    private final Uri uri;

    private UrlResolver(Uri uri) {
        this.uri = uri;
    }

    /**
     * Throws IllegalArgumentException for a deep link without a scheme or host.
     */
    public static UrlResolver resolve(String packageName, Uri deepLink) {
        if (deepLink.getScheme() == null || deepLink.getAuthority() == null) {
            throw new IllegalArgumentException("Not a web address: " + deepLink);
        }
        Uri.Builder builder = new Uri.Builder().scheme("android-app").authority(packageName)
                .appendPath(deepLink.getScheme()).appendPath(deepLink.getAuthority());
        for (String segment : deepLink.getPathSegments()) {
            builder.appendPath(segment);
        }
        builder.encodedQuery(deepLink.getEncodedQuery()).encodedFragment(deepLink.getEncodedFragment());
        return new UrlResolver(builder.build());
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
