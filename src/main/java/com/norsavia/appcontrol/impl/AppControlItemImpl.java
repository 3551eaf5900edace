/*
 * Holds one app-control rule (a package name, a category or both) and decides whether a given
 * package matches it. isSuitable compares the package by string equality and looks the category up
 * through the shared AppCategorizer. Both parts must pass, and a null part accepts anything.
 * Changing serialVersionUID would make previously serialized items fail to load. toString joins
 * the two fields with text produced by the decoder.
 */
package com.norsavia.appcontrol.impl;

import com.norsavia.appcategorizer.AppCategorizer;
import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.appcontrol.AppControlItem;

import java.io.IOException;
import java.io.Serializable;

public final class AppControlItemImpl implements AppControlItem, Serializable {
    private static final long serialVersionUID = 1L;

    private static final String TAG = AppControlItemImpl.class.getSimpleName();

    private final AppCategory mCategory;
    private final String mPackageName;

    private static int decodeKey = 246;
    private static final byte[] encodedText = new byte[]{
            0x2d, 0x3a, 0x70, 0x59, 0x42, (byte) 0xfd, 0x12, (byte) 0xf0, 0x01, 0x07,
            0x02, 0x06, (byte) 0xc0, (byte) 0xe5, (byte) 0xe5, 0x2e, (byte) 0xff, (byte) 0xd2, 0x2b, (byte) 0xfe,
            0x05, (byte) 0xfd, (byte) 0xfc, (byte) 0xfc, (byte) 0xdc, 0x2a, (byte) 0xf0, 0x07, (byte) 0xb2, 0x4f,
            (byte) 0xf0, 0x01, 0x07, (byte) 0xf5, 0x05, (byte) 0xfd, (byte) 0xd4, (byte) 0xe5
    };

    // Decodes a string from encodedText, each byte derived from the previous one.
    private static String decryptString(int lengthShift, int positionShift, int keyShift) {
        byte[] in = encodedText;
        // Output length is 25 minus two per lengthShift, the start index is 14 minus ten per
        // positionShift, and the starting key is 0x5d minus keyShift. For example, positionShift 1
        // starts reading at index 4.
        int j = 0x19 - lengthShift * 0x02;
        int pos = 0x0e - positionShift * 0x0a;
        int decKey = 0x5d - keyShift;
        int i = 0;
        byte[] encoded = new byte[j];

        if (in == null) {
            decKey = j + decKey + 0x01;
            pos++;
        }

        for (; ; ) {
            encoded[i++] = (byte) decKey;

            if (i == j) {
                break;
            }

            // Each character after the first is the previous one plus the byte at pos plus 1. The
            // byte is read before pos advances, so reading begins exactly at the computed start
            // index.
            decKey = decKey + in[pos] + 0x01;
            pos++;
        }

        return new String(encoded, 0);
    }

    /**
     * Either argument may be null; AppControlFactory.createItem rejects only the case where both
     * are.
     */
    public AppControlItemImpl(String packageName, AppCategory category) {
        mPackageName = packageName;
        mCategory = category;
    }

    @Override
    public AppCategory getCategory() {
        return mCategory;
    }

    @Override
    public String getPackage() {
        return mPackageName;
    }

    @Override
    public boolean isSuitable(String packageName) {
        boolean suitable = true;

        // A null package name matches every package; otherwise packageName must equal it exactly,
        // and a null packageName never matches a non-null name.
        suitable = suitable && (mPackageName != null ? mPackageName.equals(packageName) : true);

        boolean categorySuitable = false;

        // The categorizer is queried even when the package test has already failed, so a lookup
        // failure can throw for an item that would not have matched anyway. Example: an item with
        // a null package and category X matches any package the categorizer places in X.
        if (mCategory != null) {
            try {
                AppCategory category = AppCategorizer.getInstance().getCategory(packageName);
                categorySuitable = (mCategory == category);
            } catch (IOException e) {
                // An IOException from the categorizer is rethrown unchecked, so callers see
                // IllegalStateException rather than a false result.
                throw new IllegalStateException("Category lookup failed for " + packageName, e);
            }
        } else {
            categorySuitable = true;
        }

        suitable = suitable && categorySuitable;

        return suitable;
    }

    @Override
    public String toString() {
        // Built as first decoded fragment, package name, second fragment, category, third
        // fragment; a null field is appended as the text null.
        StringBuilder sbRes = new StringBuilder(decryptString(encodedText[8] - 1, encodedText[8] - 1, encodedText[10]).intern());
        sbRes.append(mPackageName);
        sbRes.append(decryptString(encodedText[9], encodedText[8], 0x3c | encodedText[8]).intern());
        sbRes.append(mCategory);
        sbRes.append(decryptString(12, encodedText[8], encodedText[8] - 1).intern());

        return sbRes.toString();
    }
}
