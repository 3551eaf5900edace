/*
 * Runnable that, when run, hands the stored component name to handleDisconnected on the
 * connector's outer object.
 */
package app.core;

import android.content.ComponentName;

class ServiceDisconnectTask implements Runnable {
  final AnalyticsConnection.ServiceConnector owner;
  final ComponentName componentName;

  ServiceDisconnectTask(AnalyticsConnection.ServiceConnector serviceConnector, ComponentName name) {
    owner = serviceConnector;
    componentName = name;
  }

  @Override
  public void run() {
    owner.outer.handleDisconnected(componentName);
  }
}
