package com.dorrarex.components.financialcategorizer;

/**
 * What the financial categorizer tells of a URL.
 */
public enum FinanceCategory {
    Unknown
}
