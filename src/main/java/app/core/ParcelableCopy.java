/*
 * Copies ten fields of an AdSizeParcel through the superclass constructor. It then parcels only
 * kind, label, heightSpec and widthSpec, under ids 1, 2, 3 and 6, inside an object header whose
 * start position is passed to finishHeader.
 */
package app.core;

import android.os.Parcel;
import android.support.annotation.Keep;

@Keep
public class ParcelableCopy extends AdSizeParcel {
    public ParcelableCopy(AdSizeParcel adSizeParcel) {
        super(adSizeParcel.kind, adSizeParcel.label, adSizeParcel.heightSpec, adSizeParcel.pixelHeight, adSizeParcel.fixed, adSizeParcel.widthSpec, adSizeParcel.pixelWidth, adSizeParcel.children, adSizeParcel.selected, adSizeParcel.autoSize);
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        int i = ParcelUtils.beginObjectHeader(out);
        ParcelUtils.writeInt(out, 1, this.kind);
        ParcelUtils.writeString(out, 2, this.label, false);
        ParcelUtils.writeInt(out, 3, this.heightSpec);
        ParcelUtils.writeInt(out, 6, this.widthSpec);
        ParcelUtils.finishHeader(out, i);
    }
}
