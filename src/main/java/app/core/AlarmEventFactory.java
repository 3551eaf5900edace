/*
 * Builds the alarm event for a numeric slot and serves as an EventSource that reports 26 slots.
 * getEvent reads the current license snapshot once, then switches on the slot. Most slots
 * construct a fixed event type, while a few consult settings or license times and return null when
 * no event should be scheduled. Slots 9, 22 and 23 have no case and fall to the null default.
 */
package app.core;

import com.dorrarex.bby.BbyGrace2Event;
import com.dorrarex.ipm.alarmscheduler.BbyMessageEvent;
import com.dorrarex.ipm.alarmscheduler.IpmNewsEvent;
import com.dorrarex.ipm.alarmscheduler.IpmSyncEvent;
import com.dorrarex.kts.antitheft.remoting.AntiThiefScheduler;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.BasesExpiredSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.CheckUCPRedirectEvent;
import com.evvania.kmsshared.alarmscheduler.CheckUcpAccountRegistrationEvent;
import com.evvania.kmsshared.alarmscheduler.ForceScanEvent;
import com.evvania.kmsshared.alarmscheduler.InAppLicenseExpireEvent;
import com.evvania.kmsshared.alarmscheduler.InAppLicenseInfoExpiredEvent;
import com.evvania.kmsshared.alarmscheduler.InAppLicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseExpireEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseExpireNotificationEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseGraceEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseInfoExpiredEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseScheduler;
import com.evvania.kmsshared.alarmscheduler.PPSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.RateUsPeriodicEvent;
import com.evvania.kmsshared.alarmscheduler.ScanExpiredSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.ScannerPeriodicEvent;
import com.evvania.kmsshared.alarmscheduler.UpdaterPeriodicEvent;
import com.evvania.ucp.UcpAtCommandsUpdateEvent;

import java.util.Date;

public class AlarmEventFactory implements EventSource {
    @Override
    public AlarmEvent getEvent(int i) {
        // The snapshot is fetched before the switch for every slot, although only slots 8, 14, 17,
        // 24 and 25 read it.
        LicenseSnapshot snapshot = KMSApplication.getInstance().getLicenseController().getItem();
        switch (i) {
            case 0:
                // Setting 3 of the primary settings chooses the scan event: the value 3 gives a
                // forced scan, and any other value gives the periodic scanner.
                if (((Integer) SettingsRegistry.getPrimarySettings().getValue(3)).intValue() == 3) {
                    return new ForceScanEvent();
                }
                return new ScannerPeriodicEvent();
            case 1:
                return new UpdaterPeriodicEvent();
            case 2:
                return new PPSingleTimeEvent();
            case 3:
                return new LicenseScheduler();
            case 4:
                return new BasesExpiredSingleTimeEvent();
            case 5:
                return new RateUsPeriodicEvent();
            case 6:
                return new AntiThiefScheduler();
            case 7:
                return licenseRefreshEvent();
            case 8:
                return licenseExpireEvent(snapshot.getState());
            case 10:
                return new LicenseExpireNotificationEvent();
            case 11:
                return new IpmSyncEvent();
            case 12:
                return new IpmNewsEvent();
            case 13:
                return new BbyMessageEvent(KMSApplication.getInstance().getBbyController().getMessage());
            case 14:
                return inAppLicenseExpireEvent(snapshot.getState());
            case 15:
                return new InAppLicenseRefreshEvent();
            case 16:
                return new ScanExpiredSingleTimeEvent();
            case 17:
                return licenseInfoExpiredEvent(snapshot.getState());
            case 18:
                return new CheckUcpAccountRegistrationEvent();
            case 19:
                return new CheckUCPRedirectEvent();
            case 20:
                return new BbyGrace2Event();
            case 21:
                return new UcpAtCommandsUpdateEvent();
            case 24:
                // The snapshot's remaining value is passed straight to Date, so it is read as
                // milliseconds since the epoch, not as a duration.
                return new LicenseGraceEvent(new Date(snapshot.getRemaining()));
            case 25:
                return inAppLicenseInfoExpiredEvent(snapshot.getState());
            // Unlisted slots give null, including 9, 22, 23 and anything outside 0 to 25.
            default:
                return null;
        }
    }

    /**
     * Both info-expired builders share licenseExpiryDate and return null when it finds no future
     * end time.
     */
    private AlarmEvent licenseInfoExpiredEvent(LicenseState2 licenseState) {
        Date date = licenseExpiryDate(licenseState);
        return date != null ? new LicenseInfoExpiredEvent(date) : null;
    }

    private AlarmEvent inAppLicenseInfoExpiredEvent(LicenseState2 licenseState) {
        Date date = licenseExpiryDate(licenseState);
        return date != null ? new InAppLicenseInfoExpiredEvent(date) : null;
    }

    /**
     * Returns the details' end time as a Date only when it lies strictly in the future; missing
     * details or an end time at or before now give null. For example, an end time one second ahead
     * yields that Date, and one exactly at now yields null.
     */
    private Date licenseExpiryDate(LicenseState2 licenseState) {
        LicenseState2.LicenseDetails details = licenseState.getDetails();
        if (details == null) {
            return null;
        }
        long endTime = licenseState.getDetails().getEndTime();
        if (endTime > System.currentTimeMillis()) {
            return new Date(endTime);
        }
        return null;
    }

    private AlarmEvent licenseRefreshEvent() {
        // When senary setting 0 equals 2, no refresh event is produced; every other value produces
        // one.
        if (((Integer) SettingsRegistry.getSenarySettings().getValue(0)).intValue() != 2) {
            return new LicenseRefreshEvent();
        }
        return null;
    }

    /**
     * Slot 8 uses the same date source as the in-app expire slot 14 and differs only in the event
     * class it builds.
     */
    private AlarmEvent licenseExpireEvent(LicenseState2 licenseState) {
        Date date = inAppExpiryDate(licenseState);
        if (date != null) {
            return new LicenseExpireEvent(date);
        }
        return null;
    }

    private AlarmEvent inAppLicenseExpireEvent(LicenseState2 state2) {
        Date date = inAppExpiryDate(state2);
        if (date != null) {
            return new InAppLicenseExpireEvent(date);
        }
        return null;
    }

    /**
     * The details only need to be present; the date itself comes from the state's last-check time,
     * which is returned only while it is later than now, else null.
     */
    private Date inAppExpiryDate(LicenseState2 licenseState) {
        LicenseState2.LicenseDetails details = licenseState.getDetails();
        if (details == null) {
            return null;
        }
        long lastCheck = licenseState.getLastCheck();
        if (lastCheck > System.currentTimeMillis()) {
            return new Date(lastCheck);
        }
        return null;
    }

    @Override
    public int eventCount() {
        return 26;
    }
}
