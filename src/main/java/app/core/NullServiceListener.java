/*
 * Always-enabled TaskCallback with empty start and stop hooks, whose priority lookup initializes
 * the shared component before returning 100.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public class NullServiceListener
  implements TaskCallback
{
  @Override
  public boolean isEnabled()
  {
    return true;
  }

  @Override
  public int getPriority()
  {
    KMSApplication.getComponent().initialize();
    return 100;
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onStop()
  {
  }
}
