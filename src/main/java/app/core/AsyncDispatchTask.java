/*
 * Runnable that hands one event to the wrapped bus's delegate, so delivery happens on whichever
 * executor thread runs it.
 */
package app.core;

class AsyncDispatchTask implements Runnable {
    final AsyncEventBus bus;
    final BusEvent event;

    AsyncDispatchTask(AsyncEventBus asyncEventBus, BusEvent busEvent) {
        this.bus = asyncEventBus;
        this.event = busEvent;
    }

    @Override
    public void run() {
        this.bus.delegate.publish(this.event);
    }
}
