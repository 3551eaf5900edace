/*
 * Callback contract for a scan: start, object counts, per-file start and processing, progress,
 * detections, and a final status.
 */
package app.core;

public interface ScanListener {

    void onFileScanStarted(String fileName);

    void onFileProcessed(int resIndex);

    void onScanFinished(int status);

    void onObjectCountChanged(int count);

    void onVirusDetected(String packageName, String filePath);

    void onScanStarted();

    void onProgressCalculated(int progress);

    void onProgressChanged(int progress);
}
