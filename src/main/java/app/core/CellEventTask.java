package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

class CellEventTask implements Runnable {
    final CallSmsGuard owner;
    final CellPhoneEvent event;

    CellEventTask(CallSmsGuard owner, CellPhoneEvent event) {
        this.owner = owner;
        this.event = event;
    }

    /**
     * Defers storing the event to whichever thread runs this task.
     */
    @Override
    public void run() {
        this.owner.storeEvent(this.event);
    }
}
