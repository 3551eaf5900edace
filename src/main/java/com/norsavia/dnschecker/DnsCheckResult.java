package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.List;

/**
 * A DNS check's verdict and the addresses it trusts.
 */
@PublicAPI
public final class DnsCheckResult {
    private final DnsCheckVerdict verdict;
    private final List<String> trustedIpList;

    public DnsCheckResult(DnsCheckVerdict verdict, List<String> trustedIpList) {
        this.verdict = verdict;
        this.trustedIpList = trustedIpList;
    }

    public DnsCheckVerdict getVerdict() {
        return verdict;
    }

    public List<String> getTrustedIpList() {
        return trustedIpList;
    }
}
