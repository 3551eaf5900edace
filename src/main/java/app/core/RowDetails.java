package app.core;

import android.net.Uri;

import java.util.Map;

/** A data item of the wearable network: its address, its named values and its frozen form. */
public interface RowDetails {

    Uri getUri();

    Map<String, FieldValue> getFields();

    Object asObject();

    /** The item's own bytes. */
    byte[] getBytes();
}
