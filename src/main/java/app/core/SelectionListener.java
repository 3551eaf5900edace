package app.core;

/**
 * Receives the rows of a settings list that the user picks. A row's click or check change goes
 * through only when shouldShow lets it.
 */
public abstract class SelectionListener {
    /** Whether the row may change now; by default every row may. */
    protected boolean shouldShow(int position) {
        return true;
    }

    protected abstract void onSelected(int position);
}
