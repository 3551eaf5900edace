/*
 * A Runnable that sends the stored payload to the stored address through P2PSender, using the
 * ServiceLocator handle.
 */
package app.core;

import com.norsavia.antivirus.impl.EmulatorManager;
import com.norsavia.p2p.P2PSender;
import com.evvania.ksn.locator.ServiceLocator;

public class P2PSendTask implements Runnable {

    final EmulatorManager manager;
    final String address;
    final String payload;

    public P2PSendTask(EmulatorManager manager, String address, String payload) {
        this.manager = manager;
        this.address = address;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Any exception is discarded, so a failed send leaves no trace.
        try {

            P2PSender.send(address,
                    payload,
                    ServiceLocator.getInstance().getHandle());

        } catch (Exception ex) {
        }
    }
}
