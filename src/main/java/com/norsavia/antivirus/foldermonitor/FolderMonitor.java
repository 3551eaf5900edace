package com.norsavia.antivirus.foldermonitor;

/**
 * Scans the files written into one folder. Made by {@link FolderMonitorBuilder}.
 */
public interface FolderMonitor {

    public String getFolderPath();

    public void setCureInfectedFiles(boolean enable);

    public void setScanArchived(boolean enable);

    @Deprecated
    public void setScanSignature(boolean enable);

    public void setScanUdsAllow(boolean enable);

    public void setSkipRiskware(boolean enable);

    public void start();

    public void stop();
}
