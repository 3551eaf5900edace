/*
 * Runnable that waits 500 ms on the calling thread and then ends the process with System.exit(0).
 */
package app.core;

class ExitDelayTask
  implements Runnable
{
  final KashellServiceImpl service;
  
  ExitDelayTask(KashellServiceImpl service)
  {
    this.service = service;
  }
  
  // Waits briefly, then terminates the process.
  @Override
  public void run()
  {
    try
    {
      // An interrupt only cuts the wait short; the exit below still runs.
      Thread.sleep(500L, 0);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    System.exit(0);
  }
}
