/*
 * Keeps the local status of three components and tells a single observer when any of them changes.
 * Web filter and task reputation start as Off, and the AV engine starts as OK. Each setter
 * compares with equals and returns without notifying when the value is unchanged, so the observer
 * sees only real changes. setObserver replaces any previous observer, and passing null stops
 * notification.
 */
package app.core;

import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.sdkstatus.SdkLocalStatus;
import com.norsavia.sdkstatus.SdkLocalStatusObserver;

/**
 * Information about local components status.
 */
public final class SdkOptions implements SdkLocalStatus
{
    private ComponentStatus webfilterStatus       = ComponentStatus.Off;
    private ComponentStatus taskReputationStatus  = ComponentStatus.Off;
    private ComponentStatus avEngineStatus        = ComponentStatus.OK;
    private SdkLocalStatusObserver observer;

    private void notifyObservers()
    {
        // Reading the field once into a local keeps the null check and the call on the same
        // object, even if setObserver runs in between.
        SdkLocalStatusObserver obs = observer;
        if (obs != null)
            obs.onLocalStatusChanged();
    }

    /**
     * @return AV-Engine status.
     */
    @Override
    public ComponentStatus getAvEngineStatus()
    {
        return avEngineStatus;
    }


    /**
     * @return Task Reputation component status.
     */
    @Override
    public ComponentStatus getTaskReputationStatus()
    {
        return taskReputationStatus;
    }


    /**
     * @return Webfilter component status.
     */
    @Override
    public ComponentStatus getWebfilterStatus()
    {
        return webfilterStatus;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setObserver(SdkLocalStatusObserver observer)
    {
        this.observer = observer;
    }

    /**
     * Sets new value of Task Reputation component state.
     */
    public void setTaskReputationStatus(ComponentStatus taskReputationStatus)
    {
        // Setting the current value again is a no-op, so no notification is sent.
        if (this.taskReputationStatus.equals(taskReputationStatus))
            return;
        this.taskReputationStatus = taskReputationStatus;
        notifyObservers();
    }


    /**
     * Sets new value of Webfilter component state.
     */
    public void setWebfilterStatus(ComponentStatus webfilterStatus)
    {
        if (this.webfilterStatus.equals(webfilterStatus))
            return;
        this.webfilterStatus = webfilterStatus;
        notifyObservers();
    }


    /**
     * Sets new value of AntiVirus component state.
     */
    public void setAvEngineStatus(ComponentStatus antivirusStatus)
    {
        if (this.avEngineStatus.equals(antivirusStatus))
            return;
        this.avEngineStatus = antivirusStatus;
        notifyObservers();
    }
}
