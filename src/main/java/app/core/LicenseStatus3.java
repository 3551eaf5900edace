/*
 * Read-only view of license flags, a status code and per-feature checks.
 */
package app.core;

public interface LicenseStatus3 {
  boolean isActive();
  
  boolean isTrialState();
  
  boolean isExpired();
  
  boolean isValidState();
  
  int getStatusCode();
  
  boolean isLicensedState();
  
  boolean isBlocked();
  
  boolean hasFeature(int feature);
  
  boolean isRestricted();
}
