/*
 * Command of type BlockDevice that saves the phone number and calls DeviceLockHelper.lockAndWipe.
 * It reports a plain result when that call returns true, or result code 4 when it returns false,
 * and then clears its own running flag.
 */
package app.core;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import java.util.concurrent.atomic.AtomicBoolean;

public class BlockDeviceCommand
  extends AbstractCommand
{
  /**
   * Per-instance flag handed to AbstractCommand through getRunningFlag and reset to false at the
   * end of executeCommand.
   */
  private AtomicBoolean running = new AtomicBoolean();
  
  public BlockDeviceCommand()
  {
    super(AntiThiefCommandType.BlockDevice);
  }
  
  @Override
  protected void executeCommand()
  {
    savePhoneNumber();
    if (DeviceLockHelper.lockAndWipe()) {
      reportResult();
    } else {
      reportResultCode(4);
    }
    // Reached after either report. If lockAndWipe throws, this line is skipped and the flag keeps
    // its value.
    getRunningFlag().set(false);
  }
  
  @Override
  public boolean isReady()
  {
    // The block switch is the one AntiThiefSettings reads through isPhotoEnabled.
    return AppContext.getDataSource().isPhotoEnabled();
  }
  
  @Override
  protected AtomicBoolean getRunningFlag()
  {
    return running;
  }
}
