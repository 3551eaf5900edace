package app.core;

/** A change of a data item of the wearable network: its kind, the item, and its frozen form. */
public interface Row {
    /** 1 the item changed, 2 it was deleted. */
    int getIndex();

    RowDetails getDetails();

    Object getSelf();
}
