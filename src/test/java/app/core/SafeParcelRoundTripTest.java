package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelRoundTripTest {

    @Test
    public void aRecordWithItsNestedOptionsComesBackAsWritten() {
        Options built = new Options.Builder().build();
        ParcelInfo info = new ParcelInfo(1, true, new String[]{"a", "b"}, built, new Options(1, true, false));
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelInfo read = ParcelInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(read.isEnabled());
        assertArrayEquals(new String[]{"a", "b"}, read.getNames());
        assertTrue(read.getPrimaryData().isFlagA());
        assertFalse(read.getPrimaryData().isFlagB());
        assertFalse(read.getSecondaryData().isFlagA());
        assertTrue(read.getSecondaryData().isFlagB());
    }
}
