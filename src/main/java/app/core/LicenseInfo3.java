/*
 * Adds two int values, a weight, a polarity and a refresh to a snapshot.
 */
package app.core;

interface LicenseInfo3 extends LicenseSnapshot {
  int getFirstValue();
  
  int getSecondValue();
  
  void refreshValues();
  
  int getWeight();
  
  int getPolarity();
}
