package app.core;

/** One named value of a data item. */
public interface FieldValue {

    String getKey();

    String getValue();

    /** The value in its frozen form. */
    Object asObject();
}
