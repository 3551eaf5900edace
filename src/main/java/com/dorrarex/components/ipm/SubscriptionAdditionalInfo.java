package com.dorrarex.components.ipm;

/**
 * Additional subscription information: a scheme (-1 for none) with its numbers and texts.
 */
public class SubscriptionAdditionalInfo {
    public int mScheme;
    public int[] mIntegersArray;
    public String[] mStringsArray;
}
