/*
 * A DelayedTask whose execute step does nothing but ask its owner to post a runnable; the host
 * context goes only to the superclass.
 */
package app.core;

class DelegatingTask extends DelayedTask {
  final TaskOwner owner;

  DelegatingTask(TaskOwner taskOwner, HostContext hostContext) {
    super(hostContext);
    owner = taskOwner;
  }

  @Override
  public void execute() {
    owner.postRunnable();
  }
}
