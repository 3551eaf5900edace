/*
 * Runs an activation request against a queue of hosts and reports each outcome through the
 * inherited callback. runActivationLoop sends the request to each queued host in turn, starting
 * with the initial one; a version 5 response from that host can queue mirror hosts, and any
 * response of a version it does not handle itself goes to handleTicket. handleTicket turns the
 * response version into a callback event code, and for version 0 hands the current and backup
 * tickets to the subclass's checkTickets. Subclasses supply checkTickets and onActivationFinished.
 */
package app.core;

import android.util.Base64;

import com.dorrarex.network.ConnectionConstants;

import java.util.LinkedList;

import org.json.JSONException;

public abstract class LicenseActivationTask
        extends LicenseBase {
    protected String currentHost;
    private boolean stopped;
    protected ConnectionReport network;

    protected abstract boolean checkTickets(JsonPayload primaryTicket, JsonPayload backupTicket, long currentTime) throws Exception;

    protected abstract void onActivationFinished();

    public LicenseActivationTask(LicenseCallback licenseCallback) {
        this.callback = licenseCallback;
        this.network = ActivationHelper.buildSslSetup();
    }

    /**
     * Reports result 0 and status 2 before any request. When the queue empties or a send fails,
     * the final report is a stop warning if stopped is set, event 5 with the last error report if
     * any host failed, or event 622 otherwise; the early returns inside the loop skip this final
     * report.
     */
    protected void runActivationLoop(String initialHost, String path, String request) {
        this.stopped = false;
        this.callback.onResult(0);
        this.callback.onStatusChanged(2);
        boolean hadError = false;
        String errorReport = "";
        LinkedList<String> hosts = new LinkedList<>();
        hosts.add(initialHost);

        while (!hosts.isEmpty()) {
            this.currentHost = hosts.poll();
            // A false return from sendRequest abandons the remaining hosts.
            if (!this.network.sendRequest(this.currentHost + path, request)) {
                break;
            } else if (this.stopped) {
                this.callback.onWarning(6);
                return;
            } else if (this.network.getConnectionStatus() == ConnectionConstants.CONNECTION_SSL_ERROR) {
                this.callback.onEvent(1, 602, null);
                return;
            } else if (this.network.getConnectionStatus() != ConnectionConstants.CONNECTION_OK) {
                hadError = true;
                errorReport = this.network.getReport();
            } else {
                try {
                    TicketConfig ticketDataObject = new TicketConfig(this.network.getResponseText());
                    // Versions 5, 998 and 999 move on to the next host, 17 reports a state and
                    // stops, and any other version stops after handleTicket.
                    switch (ticketDataObject.getVersion()) {
                        case 5:
                            // Only the first host may redirect to other hosts.
                            if (this.currentHost.equals(initialHost)) {
                                String[] stringArray = ticketDataObject.getStringArray();
                                if (stringArray != null) {
                                    // Mirrors equal to the current host are skipped, but other
                                    // duplicates are not: with initial host a and mirrors [a, b,
                                    // b], the queue becomes [b, b].
                                    for (String mirror : stringArray) {
                                        if (!mirror.equals(this.currentHost)) {
                                            hosts.add(mirror);
                                        }
                                    }
                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        case 17:
                            this.callback.onStateReceived(1, new LicenseState(false, 2, null, null, false));
                            return;
                        case 999:
                        case 998:
                            hadError = true;
                            break;
                        default:
                            handleTicket(this.currentHost, ticketDataObject);
                            return;
                    }
                } catch (JSONException unused) {
                    this.callback.onEvent(1, 5, null);
                    return;
                }
            }
        }
        if (this.stopped) {
            this.callback.onWarning(6);
        } else if (hadError) {
            this.callback.onEvent(1, 5, errorReport);
        } else {
            this.callback.onEvent(1, 622, null);
        }
    }

    /**
     * Returns true only when version 0 tickets pass checkTickets; other listed versions report an
     * event code and return false, and unlisted versions return false with no event.
     */
    public boolean handleTicket(String host, TicketConfig ticketDataObject) {
        int version = 0;
        try {
            version = ticketDataObject.getVersion();
        } catch (JSONException ignored) {
            // a missing version is handled as version 0
        }
        switch (version) {
            case 0:
                // One timestamp feeds both ticket parsers and checkTickets so they judge against
                // the same instant; either ticket may be null if its object is missing or fails to
                // parse.
                long currentTimeMillis = System.currentTimeMillis();
                JsonPayload ticketData = ticketDataObject.getTicketData(currentTimeMillis);
                JsonPayload backupTicketData = ticketDataObject.getBackupTicketData(currentTimeMillis);
                try {
                    if (checkTickets(ticketData, backupTicketData, currentTimeMillis)) {
                        return true;
                    }
                    return false;
                } catch (Exception unused) {
                    this.callback.onEvent(1, 5, null);
                    return false;
                }
            case 1:
            case 8:
            case 9:
            case 10:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
                this.callback.onEvent(1, 5, null);
                return false;
            case 2:
                this.callback.onEvent(1, 622, null);
                return false;
            case 3:
                this.callback.onEvent(1, 6, null);
                return false;
            case 4:
                this.callback.onEvent(1, 629, null);
                return false;
            case 6:
            case 7:
                this.callback.onEvent(1, 601, null);
                return false;
            case 11:
                this.callback.onEvent(1, 57005, null);
                return false;
            case 12:
                this.callback.onEvent(1, 1007, null);
                return false;
            case 13:
                this.callback.onEvent(1, 603, null);
                return false;
            case 16:
                // The id is Base64-decoded with default flags and turned into a string with the
                // platform charset before onActivationFinished runs.
                String ticketId = new String(Base64.decode(ticketDataObject.getTicketId(), 0));
                onActivationFinished();
                this.callback.onEvent(1, 7, ticketId);
                return false;
            case 20:
                this.callback.onEvent(1, 637, null);
                return false;
            case 21:
                this.callback.onEvent(1, 638, null);
                return false;
            default:
                return false;
        }
    }
}
