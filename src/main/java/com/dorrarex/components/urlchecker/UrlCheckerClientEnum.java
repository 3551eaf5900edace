package com.dorrarex.components.urlchecker;

/**
 * Who asks for a URL check: the web filter or the SMS check.
 */
public enum UrlCheckerClientEnum {
    WebClient,
    SmsClient
}
