/*
 * Base for objects tied to a view's lifecycle: it holds started and resumed flags that callers
 * set, and offers empty hooks for subclasses to override.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

public abstract class ViewStateHolder {
  protected boolean started;
  
  protected boolean resumed;
  
  /**
   * Each instance creates its own Bundle, and getExtras returns that same object, so changes made
   * through it persist.
   */
  protected Bundle extras = new Bundle();
  
  public void onStart() {}
  
  public void onViewAttached(View view) {}
  
  public final void setStarted(boolean started) {
    this.started = started;
  }
  
  public final boolean isStarted() {
    return this.started;
  }
  
  public void onViewDetached(View view) {}
  
  public final void setResumed(boolean resumed) {
    this.resumed = resumed;
  }
  
  public final boolean isResumed() {
    return this.resumed;
  }
  
  public final Bundle getExtras() {
    return this.extras;
  }
}
