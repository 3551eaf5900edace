package com.norsavia.urlchecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Where a URL given to UrlCheckService comes from: a web page or an SMS.
 */
@PublicAPI
public enum UrlSourceEnum {
    WebClient,
    SmsClient
}
