package app.core;

/**
 * The discount message (BbyMessageFragment) that the in-product message server offers at a time
 * of its choosing, booked as scheduler event 13. That server is not reached in this build, so no
 * offer is ever due and the event finds nothing to show.
 */
public class BbyMessageController {

    /** When the next discount message is due: never, as no offer has arrived. */
    public long getMessage() {
        return Long.MAX_VALUE;
    }

    /** The discount message's time has come: there is no offer to show. */
    public void handleBbyMessageEvent() {
    }
}
