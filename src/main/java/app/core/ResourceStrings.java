/*
 * Resolves quantity strings by invoking an AssetManager method found by reflection and choosing
 * the entry from the current locale's plural rules. When the method can't be found, or no rules
 * exist for the locale, it falls back to Resources.getQuantityString. Rules are cached per
 * language code and rebuilt when the configured language changes. formatString builds on
 * getQuantityString and formats with the current locale.
 */
package app.core;

import android.content.res.Resources;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class ResourceStrings {

    private Resources resources;
    /**
     * Stays null when lookup fails, and every quantity lookup then takes the standard Resources
     * path.
     */
    private Method assetsMethod;
    private boolean useHiddenApi = true;
    private String languageCode;
    private PluralRules localeTable;

    public ResourceStrings(Resources res) {
        resources = res;
        try {
            Class<?> cls = resources.getAssets().getClass();
            // The method must take two int parameters, a resource id and a second id; it is made
            // accessible so a non-public method can be invoked.
            assetsMethod = cls.getDeclaredMethod(decodeString(encodedData[9] - 1, -encodedData[15], encodedData[44]).intern(), int.class, int.class);
            assetsMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public String formatString(int id, int quantity, Object... formatParams){
        String res = getQuantityString(id, quantity);
        Locale cl = resources.getConfiguration().locale;
        return String.format(cl, res, formatParams);
    }

    public String getQuantityString(int id, int q) {
        if (assetsMethod == null)
            return resources.getQuantityString(id, q);
        Locale cl = resources.getConfiguration().locale;
        // languageCode starts null, so the first call always builds rules; after that they are
        // rebuilt only when the language changes, e.g. en to fr.
        if (!cl.getLanguage().equals(languageCode)) {
            languageCode = cl.getLanguage();
            localeTable = PluralRules.forLocale(cl);
        }
        if (localeTable == null)
            return resources.getQuantityString(id, q);
        Object v = getStringForQuantity(id, q);
        // No entry for this id and quantity raises NotFoundException naming the id in hex, the
        // quantity and its plural category name.
        if (v == null) {
            int first = encodedData[22] - 1;
            byte second = encodedData[18];
            byte third = encodedData[44];
            throw new Resources.NotFoundException(decodeString(first, first & 0xe, encodedData[49]).intern() + Integer.toHexString(id) + decodeString(decodeKey + 2, second, second | 0x46).intern() + q + decodeString(encodedData[48], third, third | 0x47).intern()
                    + PluralRules.quantityName(localeTable.category(q)));
        }
        return v.toString();
    }

    /**
     * Each lookup runs only if the previous one returned null. Reflection failures are rewrapped
     * as NotFoundException carrying the cause's message.
     */
    private Object getStringForQuantity(int id, int q) {
        if (assetsMethod == null)
            throw new IllegalArgumentException();
        Object value = null;
        try {
            // Fixed attribute ids are tried for zero before, and as a fallback after, the locale's own category.
            if (q == 0 && useHiddenApi)
                value = assetsMethod.invoke(resources.getAssets(), id, 16777221);
            if (value == null)
                value = assetsMethod.invoke(resources.getAssets(), id, PluralRules.resourceIdFor(localeTable.category(q)));
            if (value == null)
                value = assetsMethod.invoke(resources.getAssets(), id, 16777220);
        } catch (IllegalArgumentException ex) {
            throw new Resources.NotFoundException(ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new Resources.NotFoundException(ex.getMessage());
        } catch (InvocationTargetException ex) {
            throw new Resources.NotFoundException(ex.getMessage());
        }
        return value;
    }
    private static final byte[] encodedData = new byte[]{
            85, -106, -100, -22, -70, -8, 18, -5, 51, 5, -12, 37, -16, -11, 7, -3, 6, 18, 1, 38, -28, -3, 22, -14, -16, 7, -25, -6, 6, 20,
            -8, 79, -79, 16, -11, 7, -3, 6, 18, 1, 72, -38, 8, 39, 0, -10, -69, -78, -1, 23, -10, -3, 14, -8, -2, 63
    };
    private static int decodeKey = 40;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int pos, int res, int p) {
        // Builds res*4+6 bytes from a seed of 103-p, each next byte being the previous minus the
        // table byte plus 3; res 1 gives 10 bytes.
        int count = -1;
        int index = pos + 4;
        byte[] data = encodedData;
        int value = 103 - p;
        int length = res * 4 + 6;
        byte[] c = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -value + 3;
        }
        while (true) {
            count++;
            c[count] = (byte) value;
            index++;
            if (count == last) {
                return new String(c, 0);
            }
            value = value + -data[index] + 3;
        }
    }
}
