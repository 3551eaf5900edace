/*
 * Wraps a remote ad manager so that a host ViewGroup can show a banner, and creates the manager
 * lazily on the first loadAd call. Sizes, the unit id and every listener are first kept in fields
 * and are forwarded to the manager only when one exists. This lets initializeAdManager replay them
 * all onto a newly created manager before its view is added to the container. Sizes and the unit
 * id come either from XML attributes in the constructor or from one-shot setters, and the
 * custom-click and native listeners exclude each other. Remote failures are logged rather than
 * thrown, while misuse raises IllegalStateException with text rebuilt by decodeText.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.internal.client.zzb;
import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzj;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzcl;
import com.google.android.gms.internal.zzel;
import com.google.android.gms.internal.zzfx;
import com.google.android.gms.internal.zzgb;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdView2 {
   /**
    * Read by decodeText as a run of signed differences, and also indexed directly to supply the
    * key arguments passed to it, so editing any entry changes every message whose range or keys
    * cover it.
    */
   private static final byte[] encodedTable = {16, 51, 82, -98, -29, -10, -5, 5, -1, 66, -86, 3, 77, -78, -5, 12, -5, 66,
         -67, -5, 52, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -67, -5, 66, -85, 8,
         -19, 19, 53, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -35, -49, -2, 41, -51,
         15, -11, -8, 38, -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82,
         -79, 10, -15, -9, 18, -13, 74, -75, -6, -5, -4, 11, -16, -2, 8, -8, -1, -7, 67, -29, -10, -5, 5, -1, 66,
         -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -43, -39, 43, -49, -2, 30, -39, 1, 13, -7, 5, -20, 12, 23,
         -31, -12, -3, 13, -11, 7, -15, 66, -22, 1, 67, -67, -5, 66, -87, 5, 3, -13, 82, -43, 3, 34, -69, 0, -15, 76,
         -81, -1, 0, -15, 87, -68, -5, 67, -85, 12, -17, 82, -81, -1, 9, -4, 67, -81, -1, 76, -35, -37, 12, -21, 2,
         -20, 71, -22, 1, 67, -67, -5, 66, -85, 8, -19, 19, 67, -69, 0, -15, 76, -81, -1, 0, -15, 87, -68, -5, 67,
         -85, 12, -17, 82, -81, -1, 9, -4, 67, -81, -1, 76, -35, -37, 12, -21, 2, -20, 71, -29, -10, -5, 5, -1, 66,
         -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -81, -1, 41, -52, 0, -3, 3, 0, 25, -21, -11, 8, -3, -15, 11,
         -1, 33, -37, 22, -37, 12, -5, -3, -1, 22, -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86,
         3, 77, -73, 0, -17, 82, -86, 10, 1, 67, -69, -20, 1, -2, 11, -11, -8, 82, -35, -37, 15, -24, -19, 19, 53,
         -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -35, -37, 22, -31, -12, -3, 13, -11,
         7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -69, 0, -13, -2, 74, -84, 11, -16, -4, 6, 6, 53, -39, 43,
         -49, -2, 30, -39, 1, 13, -7, 5, -20, 12, 23, -31, -12, -3, 13, -11, 7, -15, 80, -74, 5, -20, 81, -67, -13,
         -8, 11, 2, -5, -23, 87, -68, -5, -2, -11, 76, -85, 12, -17, 68, -29, -10, -5, 5, -1, 66, -86, 3, 77, -70,
         -3, -16, -3, 0, 1, -12, 87, -35, -37, 12, -21, 2, -20, 71, -22, 1, 67, -67, -5, 66, -85, 8, -19, 19, 67,
         -67, -15, 8, 66, -67, -5, 66, -87, 5, 3, -13, 82, -43, 3, 34, -79, -10, 0, -3, 82, -68, -5, 67, -85, 12,
         -17, 82, -68, -5, -3, -11, -5, 11, 67, -78, -5, 12, -5, 33, -37, 66, -75, -12, 81, -69, 0, -13, -2, 5, -1,
         52, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -35, -37, 31, -43, 1, 4, -10, 29,
         -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -69, 0, -13, -2, 74, -82, 13, -22,
         0, 12, 53, -29, -10, -5, 5, -1, 66, -86, 3, 77, -73, 0, -17, 82, -67, -15, 76, -67, -5, 66, -72, -14, 15,
         -14, 6, 53, -37, -17, 81, -68, -25, 87, -41, -42, -2, 6, -7, 5, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85,
         12, -17, 82, -86, 10, 1, 67, -82, 2, 9, -26, 87, -85, -3, 3, -5, 11, 67, -82, -7, 1, 13, -7, 5, -20, 12, 67,
         -82, 13, -19, 15, -14, 6, -17, 13, -15, 66, -30, 9, -26, 87, -85, -3, 3, -5, 11, 67, -82, -7, 1, 13, -7, 5,
         -20, 12, 67, -82, 13, -19, 15, -14, 6, -17, 13, -15, 80, -74, 5, -20, 81, -67, -13, -8, 11, 2, -5, -23, 87,
         -68, -5, -2, -11, 76, -85, 12, -17, 68};
   /**
    * Static base mixed into several decodeText start offsets; it is not final, so any change to it
    * moves those messages to other parts of the table.
    */
   private static int flagBase = 108;
   private AdListener2 adListener;
   private NativeAdListener nativeListener;
   private VideoListener videoListener;
   private String labelText;
   private Listener4 inAppListener;
   private boolean manualImpressionsEnabled;
   private CustomClickListener customClickListener;
   private AdSizeListener adSizeListener;
   /**
    * Shared request record handed to each manager at creation, and updated with the request parcel
    * after a load that the manager accepts.
    */
   private final zzel requestHelper;
   private ViewGroup container;
   /**
    * Used only to build request parcels in loadAd, while managers themselves come from AdServices
    * in createAdManager.
    */
   private final AdManagerFactory adFactory;
   /**
    * Null until initializeAdManager runs or a manager is injected; each forwarding method checks
    * it and otherwise only keeps the value in its field.
    */
   private zzs adManager;
   private final AtomicBoolean destroyed;
   /**
    * The first element is the fallback in getAdSize and the size used for the edit-mode
    * placeholder.
    */
   private AdSize[] adSizes;
   private String adUnitId;

   /**
    * Code-built instance with no attributes, so sizes and unit id must come from the setters
    * before loadAd.
    */
   public BannerAdView2(ViewGroup container) {
      this(container, null, false, AdManagerFactory.getInstance());
   }

   public BannerAdView2(ViewGroup container, AttributeSet attrs, boolean adSizesRequired) {
      this(container, attrs, adSizesRequired, AdManagerFactory.getInstance());
   }

   /**
    * Package-level entry taking an explicit factory in place of the shared instance.
    */
   BannerAdView2(ViewGroup container, AttributeSet attrs, boolean adSizesRequired, AdManagerFactory factory) {
      this(container, attrs, adSizesRequired, factory, null);
   }

   BannerAdView2(ViewGroup container, AttributeSet attrs, boolean adSizesRequired, AdManagerFactory factory, zzs manager) {
      this.requestHelper = new zzel();
      this.container = container;
      this.adFactory = factory;
      this.adManager = manager;
      this.destroyed = new AtomicBoolean(false);
      // Without attributes, nothing is read here and both sizes and unit id stay null.
      if (attrs != null) {
         Context context = container.getContext();

         try {
            AttributeReader reader = new AttributeReader(context, attrs);
            this.adSizes = reader.readAdSizes(adSizesRequired);
            this.adUnitId = reader.readAdUnitId();
         } catch (IllegalArgumentException e) {
            AdServices.getErrorReporter().report(container, new AdSizeParcel(context, AdSize.BANNER), e.getMessage(), e.getMessage());
            return;
         }

         // In the layout editor a placeholder message is reported at the first size, which assumes
         // readAdSizes returned a non-empty array.
         if (container.isInEditMode()) {
            AdErrorReporter reporter = AdServices.getErrorReporter();
            AdSizeParcel sizeParcel = new AdSizeParcel(context, this.adSizes[0]);
            byte key = encodedTable[166];
            reporter.report(container, sizeParcel, decodeText(key, key | 0x23b, encodedTable[44]));
         }
      }

   }

   /**
    * Adds the manager's view to the container. A null wrapped view adds nothing, and the wrapper
    * is unwrapped through zze before the cast to View.
    */
   private void attachAdView() {
      try {
         zzd wrappedView = this.adManager.難經本義();
         if (wrappedView == null) {
            return;
         }

         this.container.addView((View) zze.難經本義(wrappedView));
      } catch (RemoteException e) {
         AdLog.warn(decodeText(encodedTable[75], 546, -encodedTable[570]), e);
      }

   }

   // Rebuilds an obfuscated string from the running differences stored in the table.
   private static String decodeText(int lengthKey, int startKey, int valueKey) {
      // Worked case: valueKey 4 makes the first char 80, lengthKey 2 gives 15 chars, and startKey
      // 100 starts the deltas at index 104. A delta of 10 there then yields 80 - 10 - 2 = 68.
      int value = 84 - valueKey;
      // lengthKey must be at least -12; otherwise the array size is negative or the first write
      // falls outside it.
      int length = lengthKey + 13;
      byte[] table = encodedTable;
      int index = startKey + 4;
      int position = -1;
      byte[] out = new byte[length];
      int last = length - 1;
      if (table == null) {
         int previous = index;
         index++;
         value = previous + -last - 2;
      }

      while (true) {
         ++position;
         // Each byte is written before the next delta is read, so a string of length n consumes n
         // - 1 table entries, starting at index startKey + 4.
         out[position] = (byte) value;
         if (position == last) {
            // The String(byte[], int) constructor turns each byte into a char with a zero high
            // byte, so negative bytes become chars 128 to 255. intern makes repeated decodes share
            // one instance.
            return new String(out, 0).intern();
         }

         byte delta = table[index];
         ++index;
         value = value + -delta - 2;
      }
   }

   /**
    * Forwards to the manager when one exists and does nothing before the first load; remote
    * failures are only logged.
    */
   public void pause() {
      try {
         if (this.adManager != null) {
            this.adManager.二難();
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(encodedTable[183], 344, -encodedTable[570]), e);
      }

   }

   /**
    * Overridable creation step. It builds the size parcel from the whole adSizes array and shares
    * requestHelper with the new manager.
    */
   protected zzs createAdManager() {
      Context context = this.container.getContext();
      return AdServices.getAdManagerFactory()
            .createAdManager(context, new AdSizeParcel(context, this.adSizes), this.adUnitId, this.requestHelper);
   }

   /**
    * Prefers the manager's live size. When there is no manager, it returns null or the call fails,
    * it falls back to the first configured size, or to null when no sizes are set.
    */
   public AdSize getAdSize() {
      try {
         if (this.adManager != null) {
            AdSizeParcel sizeParcel = this.adManager.四難();
            if (sizeParcel != null) {
               return sizeParcel.toAdSize();
            }
         }
      } catch (RemoteException e) {
         int key = -encodedTable[140];
         AdLog.warn(decodeText(key, key | 0x108, -encodedTable[570]), e);
      }

      return this.adSizes != null ? this.adSizes[0] : null;
   }

   /**
    * Stores the sizes even if the remote update fails, and always requests layout so the container
    * remeasures. Unlike setAdSizes, it may be called repeatedly.
    */
   public void updateAdSizes(AdSize... sizes) {
      this.adSizes = sizes;

      try {
         if (this.adManager != null) {
            this.adManager.難經本義(new AdSizeParcel(this.container.getContext(), this.adSizes));
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(encodedTable[75], -encodedTable[32], -encodedTable[570]), e);
      }

      this.container.requestLayout();
   }

   /**
    * Throws only when no manager exists and either sizes or the unit id are missing. Otherwise it
    * builds a new manager, replacing any earlier one, replays each stored non-null listener, the
    * version info and the manual-impression flag, and then attaches the view, so listeners set
    * before loadAd still take effect.
    */
   void initializeAdManager() throws RemoteException {
      if ((this.adSizes == null || this.adUnitId == null) && this.adManager == null) {
         throw new IllegalStateException(decodeText(encodedTable[1] - 1, 431, encodedTable[166]));
      } else {
         this.adManager = this.createAdManager();
         if (this.adListener != null) {
            this.adManager.難經本義(new zzc(this.adListener));
         }

         if (this.inAppListener != null) {
            this.adManager.難經本義(new zzb(this.inAppListener));
         }

         if (this.adSizeListener != null) {
            this.adManager.難經本義(new zzj(this.adSizeListener));
         }

         if (this.nativeListener != null) {
            this.adManager.難經本義(new zzfx(this.nativeListener));
         }

         if (this.customClickListener != null) {
            // The custom-click wrapper is registered together with its label.
            this.adManager.難經本義(new zzgb(this.customClickListener), this.labelText);
         }

         if (this.videoListener != null) {
            this.adManager.難經本義(new zzcl(this.videoListener));
         }

         this.adManager.難經本義(AdServices.getVersionInfo());
         this.adManager.難經本義(this.manualImpressionsEnabled);
         // Runs after configuration; a failure to fetch the view is logged inside attachAdView and
         // leaves the setup above in place.
         this.attachAdView();
      }
   }

   /**
    * Mirrors pause: a no-op without a manager, and remote errors are logged.
    */
   public void resume() {
      try {
         if (this.adManager != null) {
            this.adManager.僅輸入原文();
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(encodedTable[15], 407, -encodedTable[570]), e);
      }

   }

   /**
    * One-shot: throws once a unit id exists, including one read from XML. Passing null leaves it
    * unset, so a later call still succeeds.
    */
   public void setAdUnitId(String adUnitId) {
      if (this.adUnitId != null) {
         throw new IllegalStateException(decodeText(encodedTable[271], 147, encodedTable[166]));
      } else {
         this.adUnitId = adUnitId;
      }
   }

   /**
    * Throws while a native listener is set. The listener and label are stored before the remote
    * call, so the next manager receives them even if forwarding fails; null unregisters on a live
    * manager.
    */
   public void setCustomClickListener(CustomClickListener listener, String label) {
      if (this.nativeListener != null) {
         throw new IllegalStateException(decodeText(encodedTable[134], flagBase | 0x101, encodedTable[104]));
      } else {
         try {
            this.customClickListener = listener;
            this.labelText = label;
            if (this.adManager != null) {
               this.adManager.難經本義(listener != null ? new zzgb(listener) : null, label);
            }
         } catch (RemoteException e) {
            AdLog.warn(decodeText(-encodedTable[63], 583, -encodedTable[570]), e);
         }

      }
   }

   /**
    * Stored first so initializeAdManager can replay it; null clears the registration on a live
    * manager.
    */
   public void setInAppListener(Listener4 listener) {
      try {
         this.inAppListener = listener;
         if (this.adManager != null) {
            this.adManager.難經本義(listener != null ? new zzb(listener) : null);
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(-encodedTable[192], flagBase | 0x181, -encodedTable[570]), e);
      }
   }

   /**
    * Creates the manager on first use, so an IllegalStateException about missing sizes or unit id
    * reaches the caller uncaught. The request is recorded in requestHelper only when the manager's
    * load call returns true.
    */
   public void loadAd(AdRequest2 request) {
      try {
         if (this.adManager == null) {
            this.initializeAdManager();
         }

         if (this.adManager.難經本義(this.adFactory.createRequestParcel(this.container.getContext(), request))) {
            this.requestHelper.難經本義(request.toParcel());
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(encodedTable[7], encodedTable[166], -encodedTable[570]), e);
      }

   }

   /**
    * Same store-then-forward pattern as the other listener setters, so the value persists for a
    * later manager.
    */
   public void setAdSizeListener(AdSizeListener listener) {
      try {
         this.adSizeListener = listener;
         if (this.adManager != null) {
            this.adManager.難經本義(listener != null ? new zzj(listener) : null);
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(encodedTable[273], -encodedTable[582], -encodedTable[570]), e);
      }
   }

   /**
    * The assignment precedes the remote call, keeping the listener for replay even when forwarding
    * throws.
    */
   public void setAdListener(AdListener2 listener) {
      try {
         this.adListener = listener;
         if (this.adManager != null) {
            this.adManager.難經本義(listener != null ? new zzc(listener) : null);
         }
      } catch (RemoteException e) {
         byte key = encodedTable[0];
         AdLog.warn(decodeText(key, key | 0x12c, -encodedTable[570]), e);
      }
   }

   /**
    * Throws while a custom-click listener is set; clearing that listener with null first lifts the
    * block.
    */
   public void setNativeListener(NativeAdListener listener) {
      if (this.customClickListener != null) {
         byte key = encodedTable[71];
         throw new IllegalStateException(decodeText(key, key | 0x250, encodedTable[519]));
      } else {
         try {
            this.nativeListener = listener;
            if (this.adManager != null) {
               this.adManager.難經本義(listener != null ? new zzfx(listener) : null);
            }
         } catch (RemoteException e) {
            AdLog.warn(decodeText(flagBase >>> 2, flagBase, -encodedTable[570]), e);
         }

      }
   }

   /**
    * Assigned outside the try, so the field updates even when forwarding throws.
    */
   public void setVideoListener(VideoListener listener) {
      this.videoListener = listener;

      try {
         if (this.adManager != null) {
            this.adManager.難經本義(listener != null ? new zzcl(listener) : null);
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(encodedTable[71], 234, -encodedTable[570]), e);
      }
   }

   /**
    * The flag is also replayed by initializeAdManager, so setting it before loadAd is enough.
    */
   public void setManualImpressionsEnabled(boolean enabled) {
      this.manualImpressionsEnabled = enabled;

      try {
         if (this.adManager != null) {
            this.adManager.難經本義(this.manualImpressionsEnabled);
         }
      } catch (RemoteException e) {
         AdLog.warn(decodeText(-encodedTable[140], encodedTable[168], -encodedTable[570]), e);
      }
   }

   /**
    * One-shot: throws if sizes already exist from XML or an earlier call; updateAdSizes changes
    * them later.
    */
   public void setAdSizes(AdSize... sizes) {
      if (this.adSizes != null) {
         throw new IllegalStateException(decodeText(encodedTable[134], 192, encodedTable[166]));
      } else {
         this.updateAdSizes(sizes);
      }
   }

   /**
    * Asks a live manager to destroy itself and logs remote failures; the manager reference and any
    * attached view are left in place.
    */
   public void destroy() {
      try {
         if (this.adManager != null) {
            this.adManager.一難();
         }
      } catch (RemoteException e) {
         byte key = encodedTable[42];
         AdLog.warn(decodeText(key, key | 0x206, -encodedTable[570]), e);
      }

   }
}
