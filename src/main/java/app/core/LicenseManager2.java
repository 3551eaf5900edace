/*
 * Keeps license state for the whole process in static fields on top of the License base class. The
 * state covers whether a license is loaded and active, a mapped level, the key type, and a
 * validity flag with a status code derived from days left. Loading a buffer or activating
 * refreshes the level and key type, and both then recompute the status. allowFeature combines the
 * active flag with the mapped level and asks FeatureTable.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.license.legacy.License;
import com.evvania.license.legacy.LicenseException;

import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenseManager2 extends License {
  private static AtomicBoolean active = new AtomicBoolean(false);
  
  private static long licenseHandle;
  
  private static boolean licensed = false;
  
  private static AtomicInteger licenseState = new AtomicInteger(2);
  
  private static AtomicInteger keyType = new AtomicInteger(0);
  
  private static AtomicBoolean valid = new AtomicBoolean(false);
  
  private static AtomicInteger status = new AtomicInteger(5);
  
  static Context appContext = null;

  // Empty hook invoked at the start of most entry points.
  private static void guard() {}
  
  public static void initialize(Context context) {
    guard();
    appContext = context;
    loadBuffer(KMSApplication.licenseBuffer);
  }
  
  /**
   * Rounds the time until expiry up to whole days and reconciles that with the base class's day
   * count. Once the install date has passed, the smaller of the two wins. While the install date
   * is still in the future, the larger wins.
   */
  public static int getDaysLeft() {
    guard();
    int i = getLicenseValidityDaysLeft();
    GregorianCalendar now = new GregorianCalendar();
    GregorianCalendar expireDate = new GregorianCalendar();
    GregorianCalendar installDate = new GregorianCalendar();
    try {
      expireDate.setTimeInMillis(getLicenseExpireDate() * 1000L);
      installDate.setTimeInMillis(getLicenseInstallDate() * 1000L);
    } catch (LicenseException licenseException) {
      licenseException.printStackTrace();
    } 
    if (expireDate.getTimeInMillis() < now.getTimeInMillis())
      return 0; 
    long l = expireDate.getTimeInMillis();
    l = l - now.getTimeInMillis();
    // 86400000 ms is one day. For example, 36 hours left gives k = 1 with a remainder, which
    // rounds up to 2.
    int j = (int)(l % 86400000L);
    int k = (int)(l / 86400000L);
    if (j != 0)
      k++; 
    if (installDate.getTimeInMillis() <= now.getTimeInMillis()) {
      if (k < i)
        i = k; 
    } else if (installDate.getTimeInMillis() > now.getTimeInMillis() && k > i) {
      i = k;
    } 
    return i;
  }
  
  /**
   * Stores the mapped state. The first key's type is read only when the raw state is non-zero or
   * at least one key exists, and the result is true only for a non-zero type. A LicenseException
   * returns false and keeps the earlier key type.
   */
  private static boolean refreshLicenseState() {
    try {
      int state = getLicenseState();
      licenseState.set(mapLicenseState(state));
      if (state != 0 || getNumberOfKeys() > 0) {
        int type = getKeyLicenseType(0);
        keyType.set(type);
        return type != 0;
      } 
    } catch (LicenseException licenseException) {
      licenseException.printStackTrace();
    } 
    return false;
  }
  
  /**
   * Maps raw state 3 to level 0, state 2 to level 1, and 0 or any other value to level 2. These
   * levels index the FeatureTable columns.
   */
  private static int mapLicenseState(int state) {
    switch (state) {
      case 0:
        return 2;
      case 2:
        return 1;
      case 3:
        return 0;
      default:
        return 2;
    } 
  }
  
  public static void activateFromBuffer(byte[] buffer) {
    guard();
    if (loadBuffer(buffer)) {
      active.set(true);
      updateStatus(true);
    } 
  }
  
  /**
   * Returns true whatever happens, so activateFromBuffer always marks the license active and
   * updates the status.
   */
  private static boolean loadBuffer(byte[] buffer) {
    replaceLicenseFromBuffer(buffer, buffer.length);
    licensed = refreshLicenseState();
    return true;
  }
  
  public static void activate() {
    guard();
    // A return of -1 from init is raised as an OutOfMemoryError.
    if (init(licenseHandle) == -1)
      throw new OutOfMemoryError(); 
    licensed = refreshLicenseState();
    active.set(true);
    // licensed ^ true equals !licensed.
    updateStatus((licensed ^ true));
  }
  
  public static void reset() {
    guard();
    active.set(false);
    licensed = false;
    valid.set(false);
    License.clearState();
    free();
  }
  
  public static void removeKey(int index) throws LicenseException {
    guard();
    try {
      removeLicense(index);
      if (getNumberOfKeys() == 0)
        licensed = false; 
    } catch (LicenseException licenseException) {
      licenseException.printStackTrace();
      throw licenseException;
    } 
  }
  
  public static boolean isLicensed() {
    guard();
    return licensed;
  }
  
  public static boolean isValid() {
    return valid.get();
  }
  
  public static boolean isTrial() {
    return (status.get() == 1);
  }
  
  /**
   * Maps days left to a status. 0 gives 1, 1 gives 2, 2 to 3 give 3, and 4 to 7 give 4, all with
   * valid set to true. Above 7, valid is false and the status is 5. isTrial is therefore true only
   * when zero days remain.
   */
  public static void updateStatus(boolean notify) {
    guard();
    int i = getDaysLeft();
    valid.set(false);
    if (i == 0) {
      valid.set(true);
      status.set(1);
    } else if (i == 1) {
      valid.set(true);
      status.set(2);
    } else if (i <= 3) {
      valid.set(true);
      status.set(3);
    } else if (i <= 7) {
      valid.set(true);
      status.set(4);
    } 
    if (valid.get())
      return; 
    status.set(5);
  }
  
  public static boolean allowFeature(int feature) {
    if (!active.get())
      return false; 
    return FeatureTable.isFeatureEnabled(feature, licenseState.get());
  }
}
