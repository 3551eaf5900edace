/*
 * Owns one background scanner thread for installed applications and the list of package names
 * waiting to be scanned. Names that arrive before the singleton exists are appended to a file
 * under the bases directory; the constructor moves them into the in-memory list and empties the
 * file. start creates an AppScanThread, registers the install receiver and queues every pending
 * name. While it runs, addPackage queues directly, and scanPackage runs a blocking single-app scan
 * by attaching a ScanWaiter as the thread's result callback. stop ends and joins the thread.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norsavia.AppInstallationReceiver;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorListener;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorSuspiciousListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public final class AppScanManager {
   /**
    * Volatile so the double-checked locking in getInstance hands out a fully built object.
    */
   private static volatile AppScanManager instance;
   /**
    * Held weakly; once the context is collected, start does nothing.
    */
   private final WeakReference<Context> contextRef;
   private volatile int flags;
   private final Vector<String> pendingPackages = new Vector<>();
   private volatile boolean running;
   private AppScanThread scanThread;
   /**
    * Serialises scanPackage callers apart from the object monitor, so start, stop and addPackage
    * are not held for the length of a scan.
    */
   private final Object scanLock = new Object();
   private static final byte[] pathTable = new byte[]{(byte)86, (byte)-22, (byte)103, (byte)-74, (byte)0, (byte)-12, (byte)9, (byte)-5, (byte)-20, (byte)-7, (byte)2, (byte)-6, (byte)-2, (byte)-24, (byte)8, (byte)-9, (byte)-15, (byte)3, (byte)-13, (byte)-5, (byte)-21, (byte)62, (byte)-61, (byte)-4, (byte)-26, (byte)-22, (byte)-7, (byte)10, (byte)-21, (byte)-9, (byte)-6, (byte)-2, (byte)-18, (byte)-2, (byte)-10};
   private static int pathSeed = 117;


   private AppScanManager(Context context) {
      this.contextRef = new WeakReference<>(context.getApplicationContext());

      try {
         // Any read or write failure is ignored and the manager starts with whatever was loaded.
         PersistentList list = new PersistentList(AppScanManager.getDataFile(), 30, PersistentList.STRING_CONVERTER);
         this.pendingPackages.addAll(list.getItems());
         // Clearing and saving keeps the same names from being loaded again by a later instance.
         list.clear();
         list.save();
      } catch (Exception e) {
      }

   }

   private static File getDataFile() {
      int index = pathSeed & 3;
      File dir = new File(NorsaVia.getPathToBases(), decodeName(index, index, index).intern());
      // The directory is created on demand so the list file can be written into it.
      if(!dir.exists()) {
         dir.mkdirs();
      }

      byte seed = pathTable[4];
      return new File(dir, decodeName(seed, seed, seed).intern());
   }

   private Context getContext() {
      return this.contextRef.get();
   }

   // Builds a name from the encoded table.
   private static String decodeName(int valueSeed, int lengthSeed, int offsetSeed) {
      // Each output byte is the previous one minus the table byte at the current offset minus 7.
      // The first byte is 117 - 20*valueSeed, the length is 22 - 11*lengthSeed, and table reading
      // starts at 21*offsetSeed + 4.
      int offset = offsetSeed * 21 + 4;
      byte[] table = pathTable;
      int value = 117 - valueSeed * 20;
      int count = 0;
      int length = 22 - lengthSeed * 11;
      byte[] out = new byte[length];
      if(table == null) {
         value = value + -offset - 7;
         offset++;
      }

      while(true) {
         out[count] = (byte)value;
         count++;
         if(count == length) {
            // With a high byte of 0, this String constructor turns each byte into one char in the
            // range 0 to 255.
            return new String(out, 0);
         }

         value = value + -table[offset] - 7;
         offset++;
      }
   }

   public static AppScanManager getInstance(Context context) {
      if(instance == null) {
         synchronized(AppScanManager.class) {
            if(instance == null) {
               instance = new AppScanManager(context);
            }
         }
      }

      return instance;
   }

   public static void addPackage(ApplicationInfo info) {
      // Before the singleton exists, the name is saved to the file for the constructor to load.
      if(isInitialized()) {
         synchronized(instance) {
            // Locked on the instance so the running check and the enqueue cannot interleave with
            // start or stop.
            if(instance.isRunning()) {
               instance.scanThread.enqueue(info);
            } else {
               instance.pendingPackages.add(info.packageName);
            }
         }
      } else {
         try {
            PersistentList list = new PersistentList(getDataFile(), 30, PersistentList.STRING_CONVERTER);
            list.add(info.packageName);
            list.save();
         } catch (Exception e) {
         }
      }

   }

   public static boolean isInitialized() {
      boolean initialized;
      if(instance != null) {
         initialized = true;
      } else {
         initialized = false;
      }

      return initialized;
   }

   @Override
   protected void finalize() throws Throwable {
      try {
         this.stop();
      } finally {
         super.finalize();
      }

   }

   public List<String> getPendingPackages() {
      return this.pendingPackages;
   }

   public int getFlags() {
      return this.flags;
   }

   public int scanPackage(ApplicationInfo info) {
      // 3 means no result: it is returned when not running, and it is also the waiter's value when
      // the thread stops before reporting.
      if(!this.isRunning()) {
         return 3;
      } else {
         synchronized(this.scanLock) {
            AppScanManager.ScanWaiter waiter = new AppScanManager.ScanWaiter(info.packageName);
            AppScanThread thread;
            // The thread holds a single callback, so concurrent calls are run one at a time.
            synchronized(this) {
               // Checked again under the monitor because stop may have run since the first check.
               if(!this.isRunning()) {
                  return 3;
               }
               thread = this.scanThread;
               thread.setResultCallback(waiter);
               thread.enqueue(info);
            }
            synchronized(waiter) {
               // Waits until onResult reports this package or onFinished signals a stop;
               // interrupts are swallowed and the wait resumes.
               while(!waiter.isDone()) {
                  try {
                     waiter.wait();
                  } catch (InterruptedException e) {
                  }
               }
            }

            // Detaching keeps later scans from reporting into this finished waiter.
            thread.setResultCallback((AppScanThread.ScanResultCallback)null);
            return waiter.result;
         }
      }
   }

   public boolean isRunning() {
      return this.running;
   }

   public void clearPending() {
      this.pendingPackages.clear();
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public synchronized void start(AppInstallationMonitorListener listener, AppInstallationMonitorSuspiciousListener suspiciousListener, int options) {
      // Stopping first means a second start replaces the thread instead of adding another.
      this.stop();
      Context context = this.getContext();
      if(context != null) {
         this.scanThread = new AppScanThread(context, listener, suspiciousListener, this);
         this.scanThread.start();
         AppInstallationReceiver.register(context);
         this.running = true;

         // Names stay in the list after being queued; enqueuePackage skips names that are no
         // longer installed.
         for(String packageName : this.pendingPackages) {
            this.scanThread.enqueuePackage(packageName);
         }
      }

   }

   public synchronized void stop() {
      if(this.running) {
         try {
            this.scanThread.stopScanning();
            // Joining waits for the run loop to exit before the receiver is unregistered.
            this.scanThread.join();
         } catch (InterruptedException e) {
         }

         this.running = false;
         this.scanThread = null;
         Context context = this.getContext();
         if(context != null) {
            AppInstallationReceiver.unregister(context);
         }

      }
   }

   /**
    * Collects the result for one package; isDone becomes true on a matching result or on stop.
    */
   static class ScanWaiter implements AppScanThread.ScanResultCallback {
      private volatile boolean finished = false;
      private final String packageName;
      private volatile int result = 3;


      ScanWaiter(String packageName) {
         this.packageName = packageName;
      }

      @Override
      public void onFinished() {
         // Set before notifyAll so the woken waiter re-checks its loop and sees it.
         this.finished = true;
         synchronized(this) {
            this.notifyAll();
         }

      }

      @Override
      public void onResult(ThreatInfo info, int result) {
         // Results for other packages scanned meanwhile are ignored.
         if(info.getPackageName().equals(this.packageName)) {
            this.result = result;
            this.finished = true;
            synchronized(this) {
               this.notifyAll();
            }
         }

      }

      public boolean isDone() {
         return this.finished;
      }
   }
}
