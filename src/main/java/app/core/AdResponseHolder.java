/*
 * Carries one ad result as a set of final fields: the originating entry, the response, the unit
 * id, the size, the parameters and an error code. Callback lets a caller report the code, with or
 * without the parameters.
 */
package app.core;

import android.support.annotation.Keep;

import com.google.android.gms.internal.zzeg;
import com.google.android.gms.internal.zzen;
import com.google.android.gms.internal.zzep;

@Keep
public final class AdResponseHolder {
   public final ArticleEntry adRequest;
   public final zzeg adSize;
   public final zzen adResponse;
   public final zzep adParams;
   public final String adUnitId;
   public final int errorCode;

   /**
    * Builds an error-only result in which every reference field is null, so readers must check
    * errorCode before they touch the other fields.
    */
   public AdResponseHolder(int errorCode) {
      this(null, null, null, null, errorCode, null);
   }

   public AdResponseHolder(ArticleEntry adRequest, zzen adResponse, String adUnitId, zzeg adSize, int errorCode, zzep adParams) {
      this.adRequest = adRequest;
      this.adResponse = adResponse;
      this.adUnitId = adUnitId;
      this.adSize = adSize;
      this.errorCode = errorCode;
      this.adParams = adParams;
   }

   public interface Callback {
      void onResult(int errorCode);

      void onResultWithData(int errorCode, zzep adParams);
   }
}
