package app.core;

import android.os.Parcel;
import android.support.annotation.Keep;

@Keep
public class ParcelableCopy extends AdSizeParcel {
    public ParcelableCopy(AdSizeParcel adSizeParcel) {
        super(adSizeParcel.versionCode, adSizeParcel.formatString, adSizeParcel.height, adSizeParcel.heightPixels, adSizeParcel.isNative, adSizeParcel.width, adSizeParcel.widthPixels, adSizeParcel.supportedAdSizes, adSizeParcel.isFluid, adSizeParcel.isInterscroller);
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // beginObjectHeader's return value must be handed to finishHeader to close this object.
        int i = ParcelUtils.beginObjectHeader(out);
        // Only ids 1, 2, 3 and 6 are written. The remaining copied fields are not written to the
        // parcel.
        ParcelUtils.writeInt(out, 1, this.versionCode);
        ParcelUtils.writeString(out, 2, this.formatString, false);
        ParcelUtils.writeInt(out, 3, this.height);
        ParcelUtils.writeInt(out, 6, this.width);
        ParcelUtils.finishHeader(out, i);
    }
}
