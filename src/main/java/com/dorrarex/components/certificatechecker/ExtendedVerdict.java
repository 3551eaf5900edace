package com.dorrarex.components.certificatechecker;

/**
 * Why the native certificate check does not trust a chain, by its code: the index here.
 */
public enum ExtendedVerdict {
    Unspecified,
    CertificateRevoked,
    FakeCertificate,
    InvalidChain,
    DomainNotMatch,
    InvalidPurpose,
    InvalidTime,
    InvalidStructure
}
