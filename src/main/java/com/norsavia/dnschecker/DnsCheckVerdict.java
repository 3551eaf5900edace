package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * What the DNS check tells of a host's addresses: all, some or none of them trusted, not known,
 * or the cloud could not be asked.
 */
@PublicAPI
public enum DnsCheckVerdict {
    Unknown,
    Untrusted,
    Trusted,
    Partial,
    CloudUnreachable
}
