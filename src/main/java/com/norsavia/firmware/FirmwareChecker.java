package com.norsavia.firmware;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Provides access to android firmware integrity checker.
 */
@PublicAPI
public final class FirmwareChecker {
  /**
   * Each instance owns one core checker. checkFirmware returns that checker's result unchanged.
   */
  private final app.core.FirmwareChecker checker = new app.core.FirmwareChecker();

  /**
   * Checks the device firmware.
   * @return FirmwareCheckResult
   */
  public FirmwareCheckResult checkFirmware() {
    return checker.checkFirmware();
  }  
}
