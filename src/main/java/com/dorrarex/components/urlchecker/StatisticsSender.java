/*
 * UrlChecker calls these after a check flags a URL and ignores the returned boolean.
 */
package com.dorrarex.components.urlchecker;

public interface StatisticsSender {
    boolean reportMalware(String url);

    boolean reportPhishing(String url);
}
