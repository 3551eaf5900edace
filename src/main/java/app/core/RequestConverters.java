/*
 * Static helpers that translate between this app's request and size models and the AdRequest
 * types. Error codes and gender ints map through fixed switch tables, each with a fallback value.
 * buildTargetInstance and buildWrappedInstance create objects through reflection, on classes that
 * DexLoader10 resolves by name. A reflective failure is rethrown as its cause.
 */
package app.core;

import android.location.Location;
import android.support.annotation.Keep;

import com.google.ads.AdRequest;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import unnamed.DexLoader10;

@Keep
public final class RequestConverters {
    public static int errorCodeToInt(AdRequest.ErrorCode error_code) {
        // Only these three codes get distinct numbers. Any other code maps to 0.
        switch (error_code) {
            case INVALID_REQUEST:
                return 1;
            case NETWORK_ERROR:
                return 2;
            case NO_FILL:
                return 3;
            default:
                return 0;
        }
    }

    public static AdRequest.Gender intToGender(int gender) {
        // 1 maps to MALE and 2 to FEMALE. 0, negatives and every other value give UNKNOWN.
        switch (gender) {
            case 1:
                return AdRequest.Gender.MALE;
            case 2:
                return AdRequest.Gender.FEMALE;
            default:
                return AdRequest.Gender.UNKNOWN;
        }
    }

    public static Object buildTargetInstance(Callback2 metadata) throws Throwable {
        Set<String> editedAdIDs;
        // Copying into a set collapses duplicate tags, and a null tag list stays null rather than
        // becoming an empty set.
        if (metadata.tags != null) {
            editedAdIDs = new HashSet<>(metadata.tags);
        } else {
            editedAdIDs = null;
        }
        Date date = new Date(metadata.timestamp);
        // The flags field is read as the gender code, so flags 2 gives FEMALE.
        AdRequest.Gender gender = intToGender(metadata.flags);
        boolean err_rate = metadata.enabled;
        Location location = metadata.location;
        try {
            // The argument array must match the declared parameter types in order: Date, Gender,
            // Set, primitive boolean, Location.
            return DexLoader10.findClass("o.\u98df").getDeclaredConstructor(new Class[]{Date.class, AdRequest.Gender.class, Set.class, Boolean.TYPE, Location.class}).newInstance(new Object[]{date, gender, editedAdIDs, Boolean.valueOf(err_rate), location});
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    public static Object buildWrappedInstance(AdSizeParcel ad_size) throws Throwable {
        // Gathers six static size constants from the resolved class into an array of that class's
        // type. The loop below searches them for the requested dimensions.
        Object[] rawSizes = (Object[]) Array.newInstance(DexLoader10.findClass("o.\u805a"), 6);
        rawSizes[0] = DexLoader10.findClass("o.\u805a").getField("\u96e3\u7d93\u672c\u7fa9").get(null);
        rawSizes[1] = DexLoader10.findClass("o.\u805a").getField("\u50c5\u8f38\u5165\u539f\u6587").get(null);
        rawSizes[2] = DexLoader10.findClass("o.\u805a").getField("\u96e3\u7d93\u672c\u7fa9\u5377\u4e0a").get(null);
        rawSizes[3] = DexLoader10.findClass("o.\u805a").getField("\u4e00\u96e3").get(null);
        rawSizes[4] = DexLoader10.findClass("o.\u805a").getField("\u8ad6\u5bf8\u53e3\u8108\u8207\u7d93\u7d93\u8108\u69ae\u885b\u5ea6\u6578").get(null);
        rawSizes[5] = DexLoader10.findClass("o.\u805a").getField("\u4e8c\u96e3").get(null);

        for (int i = 0; i < rawSizes.length; i++) {
            Object adSize = rawSizes[i];
            int ad_size_value;
            int widthValue;
            try {
                // The first getter's value is compared with widthSpec. The second getter is read
                // only after a width match and compared with heightSpec, so the first constant
                // matching both wins.
                widthValue = ((Integer) DexLoader10.findClass("o.\u805a").getMethod("\u96e3\u7d93\u672c\u7fa9", new Class[0]).invoke(adSize, new Object[0])).intValue();
            } catch (Throwable e) {
                throw e.getCause();
            }

            if (widthValue == ad_size.widthSpec) {
                adSize = rawSizes[i];

                try {
                    ad_size_value = ((Integer) DexLoader10.findClass("o.\u805a").getMethod("\u50c5\u8f38\u5165\u539f\u6587", new Class[0]).invoke(adSize, new Object[0])).intValue();
                } catch (Throwable e) {
                    throw e.getCause();
                }

                if (ad_size_value == ad_size.heightSpec) {
                    return rawSizes[i];
                }
            }
        }

        // When no constant matches both values, a custom AdSize is built from the requested width,
        // height and label and then wrapped.
        AdSize customSize = ComponentFactory.create(ad_size.widthSpec, ad_size.heightSpec, ad_size.label);

        try {
            return DexLoader10.findClass("o.\u805a").getDeclaredConstructor(new Class[]{AdSize.class}).newInstance(new Object[]{customSize});
        } catch (Throwable e) {
            throw e.getCause();
        }
    }
}
