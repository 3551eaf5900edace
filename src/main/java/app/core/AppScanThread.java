/*
 * Runs in the background, scanning each queued application with an on-access scanner. It forwards
 * scan events to the install and suspicious listeners and to an optional result callback. enqueue
 * adds to a concurrent queue and notifies the thread. run scans until the queue is empty, brackets
 * each batch with monitor start and stop notices, then waits. stopScanning sets the stopped flag
 * that every loop and callback checks.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorListener;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorSuspiciousListener;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class AppScanThread extends Thread implements ScannerEventListener, ScannerSuspiciousEventListener {
   private final Context context;
   private final AppInstallationMonitorListener installListener;
   private final WeakReference<AppScanManager> ownerRef;
   private final Queue<ApplicationInfo> pendingQueue = new ConcurrentLinkedQueue<>();
   private volatile AppScanThread.ScanResultCallback resultCallback = null;
   private final Scanner scanner;
   private final AppInstallationMonitorSuspiciousListener suspiciousListener;
   /**
    * Becomes 1 once a type-1 event has been seen for the app being scanned; scanApp resets it.
    */
   private volatile int threatState;
   private volatile boolean stopped;


   AppScanThread(Context context, AppInstallationMonitorListener installListener, AppInstallationMonitorSuspiciousListener suspiciousListener, AppScanManager owner) {
      this.context = context;
      this.scanner = ((AntivirusImpl)AntivirusInstance.getInstance()).createOnAccessScanner();
      this.installListener = installListener;
      this.suspiciousListener = suspiciousListener;
      this.ownerRef = new WeakReference<>(owner);
      this.threatState = 0;
   }

   private ApplicationInfo getAppInfo(String packageName) {
      try {
         // 128 is PackageManager.GET_META_DATA; a package that is not installed yields null.
         ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(packageName, 128);
         return info;
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }
   }

   private void scanApp(ApplicationInfo info) {
      ScannerSuspiciousEventListener suspiciousEventListener;
      // The suspicious callback is wired in only when a suspicious listener was supplied.
      if(this.suspiciousListener == null) {
         suspiciousEventListener = null;
      } else {
         suspiciousEventListener = this;
      }

      AppScanManager owner = this.ownerRef.get();
      int flags;
      if(owner != null) {
         // Falls back to 0 when the manager has been garbage-collected.
         flags = owner.getFlags();
      } else {
         flags = 0;
      }

      // Reset for each app so a threat in one app does not suppress reports for the next.
      this.threatState = 0;
      this.scanner.scanInstalledApplication(info, 2, this, suspiciousEventListener, true, flags);
   }

   @Override
   public int onScanEvent(int eventType, int objectType, ThreatInfo info, ThreatType type) {
      // Once stopped, every event returns 2 without notifying anyone.
      if(!this.stopped) {
         int result = 0;
         // Type 1: the result becomes 2 only when onVirusDetected returns true; otherwise 0 is
         // returned.
         if(1 == eventType) {
            if(this.installListener != null && this.installListener.onVirusDetected(info, type)) {
               result = 2;
            }

            if(this.resultCallback != null) {
               this.resultCallback.onResult(info, 1);
            }

            this.threatState = 1;
         } else if(0 == eventType && this.threatState == 0) {
            if(this.installListener instanceof ThreatListener) {
               ((ThreatListener)this.installListener).onThreat(info, type);
            }

            if(this.resultCallback != null) {
               this.resultCallback.onResult(info, 0);
            }
         }

         return result;
      } else {
         return 2;
      }
   }

   @Override
   public void onScanEvent(ThreatInfo info, SuspiciousThreatType type) {
      if(!this.stopped && this.suspiciousListener != null) {
         this.suspiciousListener.onSuspiciousDetected(info, type);
      }

   }

   @Override
   public void run() {
      while(!this.stopped) {
         boolean started = false;

         ApplicationInfo info;
         // stopped is checked before each poll, so a stop ends the batch after the current app.
         while(!this.stopped && (info = this.pendingQueue.poll()) != null) {
            // Monitor start is announced once per non-empty batch, before its first app.
            if(!started) {
               started = true;
               MonitoringListener listener = AntivirusInstance.getInstance().getMonitoringListener();
               if(listener != null) {
                  listener.onMonitorStart(1);
               }
            }

            this.scanApp(info);
         }

         if(started) {
            MonitoringListener listener = AntivirusInstance.getInstance().getMonitoringListener();
            if(listener != null) {
               listener.onMonitorStop(1);
            }
         }

         // Sleeps until enqueue or stopScanning calls notify; an interrupt just starts the next
         // pass.
         if(!this.stopped) {
            synchronized(this) {
               try {
                  this.wait();
               } catch (InterruptedException e) {
               }
            }
         }
      }

   }

   void setResultCallback(AppScanThread.ScanResultCallback callback) {
      this.resultCallback = callback;
   }

   void stopScanning() {
      this.stopped = true;
      // Wakes any blocked scanPackage caller so it returns 3 instead of waiting on.
      if(this.resultCallback != null) {
         this.resultCallback.onFinished();
      }

      synchronized(this) {
         // Wakes run from its wait so it sees stopped and exits.
         this.notify();
      }

   }

   void enqueue(ApplicationInfo info) {
      // Items offered after stop are dropped.
      if(!this.stopped) {
         this.pendingQueue.add(info);
         synchronized(this) {
            this.notify();
         }

      }
   }

   void enqueuePackage(String packageName) {
      ApplicationInfo info = this.getAppInfo(packageName);
      if(info != null) {
         this.enqueue(info);
      }

   }

   /**
    * onResult receives 1 for a type-1 event and 0 for a type-0 event; onFinished signals a stop.
    */
   interface ScanResultCallback {
      void onFinished();

      void onResult(ThreatInfo info, int result);
   }
}
