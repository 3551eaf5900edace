/*
 * Mutable builder for ParcelData2. The no-argument constructor fills defaults, the copy
 * constructor takes every field from an existing ParcelData2, and build passes them back with a
 * leading 6. Location is the only field with a setter, so other fields differ from the defaults
 * only through the copy constructor.
 */
package app.core;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class RequestBuilder
{

    private long timestampMs;
    private Bundle extras;
    private int errorCode;
    private List<String> keywords;
    private boolean testMode;
    private int gender;
    private boolean designedForFamilies;
    private String contentUrl;
    private SettingsData customTargeting;
    private Location location;
    private String publisherId;
    private Bundle networkExtras;
    private Bundle mediationExtras;
    private List<String> testDevices;
    private String requestAgent;
    private String mediationConfig;

    public RequestBuilder()
    {
        // Timestamp, error code and gender start at -1, while bundles and lists start empty rather
        // than null.
        timestampMs = -1L;
        extras = new Bundle();
        errorCode = -1;
        keywords = new ArrayList<>();
        testMode = false;
        gender = -1;
        designedForFamilies = false;
        contentUrl = null;
        customTargeting = null;
        location = null;
        publisherId = null;
        networkExtras = new Bundle();
        mediationExtras = new Bundle();
        testDevices = new ArrayList<>();
        requestAgent = null;
        mediationConfig = null;
    }

    public RequestBuilder(ParcelData2 source)
    {
        // Bundles and lists are taken by reference, so later changes through the builder or the
        // source show in both.
        timestampMs = source.timestamp;
        extras = source.extras;
        errorCode = source.flags;
        keywords = source.tags;
        testMode = source.enabled;
        gender = source.priority;
        designedForFamilies = source.active;
        contentUrl = source.label;
        customTargeting = source.mode;
        location = source.location;
        publisherId = source.title;
        networkExtras = source.metadata;
        mediationExtras = source.options;
        testDevices = source.names;
        requestAgent = source.content;
        mediationConfig = source.token;
    }

    public ParcelData2 build()
    {
        // Arguments must follow ParcelData2's parameter order. Many share a type, so a swapped
        // pair still compiles.
        return new ParcelData2(6, timestampMs, extras, errorCode, keywords, testMode, gender, designedForFamilies, contentUrl, customTargeting, location, publisherId, networkExtras, mediationExtras, testDevices, requestAgent, mediationConfig);
    }

    /**
     * Accepts null and returns this for chaining.
     */
    public RequestBuilder setLocation(Location location1)
    {
        location = location1;
        return this;
    }
}
