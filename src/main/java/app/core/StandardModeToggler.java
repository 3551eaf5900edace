/*
 * Process-wide singleton that runs at most one background task flipping the standard mode of the
 * anti-phishing settings. The listener is held through a WeakReference, so a destroyed screen is
 * neither kept alive nor called. A new screen can rejoin a running task through attachListener.
 * requestToggle starts a task only when none has run or the last one has finished; otherwise it
 * just re-points the listener.
 */
package app.core;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class StandardModeToggler
{
  private static StandardModeToggler instance;
  private ToggleStandardTask toggleTask;
  
  public static synchronized StandardModeToggler getInstance()
  {
    if (instance == null) {
      instance = new StandardModeToggler();
    }
    return instance;
  }
  
  public void attachListener(ToggleStandardCallback paramToggleStandardCallback)
  {
    // With no task ever started, this does nothing. A finished task calls the listener at once on
    // the caller's thread, and a running task drops its previous listener for this one.
    if (this.toggleTask != null)
    {
      if (isTaskFinished()) {
        paramToggleStandardCallback.onToggleFinished();
      } else {
        this.toggleTask.listenerRef = new WeakReference(paramToggleStandardCallback);
      }
    }
  }
  
  public void detachListener()
  {
    if (this.toggleTask != null) {
      // The task keeps running; it simply reports to no one.
      this.toggleTask.listenerRef = null;
    }
  }
  
  public boolean isTaskFinished()
  {
    // Both this and isTaskRunning return false when no task exists.
    return (this.toggleTask != null) && (this.toggleTask.getStatus() == AsyncTask.Status.FINISHED);
  }
  
  public boolean isTaskRunning()
  {
    return (this.toggleTask != null) && (this.toggleTask.getStatus() != AsyncTask.Status.FINISHED);
  }
  
  public void requestToggle(ToggleStandardCallback paramToggleStandardCallback)
  {
    // A request made while a task is running does not toggle again, so two quick taps flip the
    // mode once.
    if ((this.toggleTask == null) || (isTaskFinished()))
    {
      this.toggleTask = new ToggleStandardTask(paramToggleStandardCallback);
      this.toggleTask.execute(new Void[0]);
      return;
    }
    attachListener(paramToggleStandardCallback);
  }
  
  public static abstract interface ToggleStandardCallback
  {
    public abstract void onToggleFinished();
    
    public abstract void onToggleStart();
  }
  
  static class ToggleStandardTask
    extends AsyncTask
  {
    private WeakReference<StandardModeToggler.ToggleStandardCallback> listenerRef;
    
    private ToggleStandardTask(StandardModeToggler.ToggleStandardCallback paramToggleStandardCallback)
    {
      this.listenerRef = new WeakReference(paramToggleStandardCallback);
    }
    
    @Override
    protected Object doInBackground(Object[] paramArrayOfObject)
    {
      return toggleStandardInBackground((Void[])paramArrayOfObject);
    }
    
    protected Void toggleStandardInBackground(Void... paramVarArgs)
    {
      // The mode is read, flipped and written back off the UI thread. Because only one task runs
      // at a time, two reads cannot race.
      AntiPhishingSettings localAntiPhishingSettings = AppContext.getErrorReporter();
      localAntiPhishingSettings.setMode(localAntiPhishingSettings.getMode().toggleStandard());
      return null;
    }
    
    @Override
    protected void onPostExecute(Object paramObject)
    {
      onPostToggle((Void)paramObject);
    }
    
    protected void onPostToggle(Void paramVoid)
    {
      // Runs on the UI thread; listenerRef is null after detachListener, and get() returns null
      // once the listener has been collected.
      super.onPostExecute(paramVoid);
      if (this.listenerRef == null) {
        return;
      }
      StandardModeToggler.ToggleStandardCallback localToggleStandardCallback = (StandardModeToggler.ToggleStandardCallback)this.listenerRef.get();
      if (localToggleStandardCallback != null) {
        localToggleStandardCallback.onToggleFinished();
      }
    }
    
    @Override
    protected void onPreExecute()
    {
      // Runs on the UI thread before the background work, so onToggleStart always comes before
      // onToggleFinished.
      super.onPreExecute();
      if (this.listenerRef == null) {
        return;
      }
      StandardModeToggler.ToggleStandardCallback localToggleStandardCallback = (StandardModeToggler.ToggleStandardCallback)this.listenerRef.get();
      if (localToggleStandardCallback != null) {
        localToggleStandardCallback.onToggleStart();
      }
    }
  }
}
