/*
 * Runnable that delivers the chosen code -2 result to the collector's callback. ResponseCollector
 * posts it to DeviceInfoHelper.mainHandler.
 */
package app.core;

class ResponsePoster implements Runnable {
    final AdLoadResult result;
    final ResponseCollector collector;

    ResponsePoster(ResponseCollector collector, AdLoadResult result) {
        this.collector = collector;
        this.result = result;
    }

    @Override
    public void run() {
        this.collector.callback.僅輸入原文(this.result);
    }
}
