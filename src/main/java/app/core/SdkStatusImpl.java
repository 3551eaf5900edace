/*
 * Takes a one-time snapshot of update status from a HealthcareService while constructing, then
 * serves it through the SdkStatus getters. The request carries the sender and address from
 * SdkEnvironment, the device model, the build's incremental version, this app's version name and a
 * ServiceLocator handle. The three known healthcare results map to the same-named SdkStatusType
 * values, and any other value becomes NoInfo. The URL and version are stored as the service
 * returns them.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorrarex.components.healthcare.HealthcareService;
import com.dorrarex.components.healthcare.HealthcareStatusType;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.sdkstatus.SdkStatusType;
import com.evvania.ksn.locator.ServiceLocator;

public final class SdkStatusImpl implements SdkStatus
{
    private SdkStatusType status;
    private String url;
    private String version;

    /**
     * Creates information about SDK status using the healthcare service.
     */
    public SdkStatusImpl()
    {
        // Needs SdkCore initialized for the application context.
        Context context = SdkCore.getInstance().getAppContext();
        HealthcareService healthcareService = new HealthcareService();
        ScanState sdkUpdaterPreferences = SdkEnvironment.getInstance();
        // Stays empty if the package lookup fails, and the request is still sent with it.
        String appName = "";
        try
        {
            // Despite the variable name, this is the version name of this app's own package.
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        HealthcareStatusType healthcareStatus = healthcareService.getStatus(
                sdkUpdaterPreferences.getSender(),
                sdkUpdaterPreferences.getAddress(),
                Build.MODEL,
                Build.VERSION.INCREMENTAL,
                appName,
                ServiceLocator.getInstance().getHandle());

        // These are read once after getStatus, and nothing updates them later.
        this.url = healthcareService.getUpdateUrl();
        this.version = healthcareService.getUpdateVersion();
        switch (healthcareStatus)
        {
            case NoInfo:
                this.status = SdkStatusType.NoInfo;
                break;
            case UpdateAvailable:
                this.status = SdkStatusType.UpdateAvailable;
                break;
            case NoNeedToUpdate:
                this.status = SdkStatusType.NoNeedToUpdate;
                break;
            // Covers any HealthcareStatusType value beyond the three handled above.
            default:
                this.status = SdkStatusType.NoInfo;
        }
    }


    @Override
    public SdkStatusType getStatus()
    {
        return this.status;
    }


    @Override
    public String getUrl()
    {
        return this.url;
    }


    @Override
    public String getVersion()
    {
        return this.version;
    }
}
