/*
 * Holds an integer value and two flags, written to and read from a Parcel through FlagPairCreator;
 * the builder always produces value 1.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class Options implements ContentParcelable {
    public static final Parcelable.Creator<Options> CREATOR = new FlagPairCreator();

    final int value;
    private final boolean flagA;
    private final boolean flagB;

    Options(int value, boolean flagA, boolean flagB) {
        this.value = value;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    private Options(Builder input) {
        // Flags are passed crossed here and crossed back by the getters. A default builder
        // therefore yields isFlagA() true and isFlagB() false.
        this(1, input.flagB, input.flagA);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        FlagPairCreator.write(this, dest, flags);
    }

    public boolean isFlagA() {
        return this.flagB;
    }

    public boolean isFlagB() {
        return this.flagA;
    }

    public static class Builder {
        private boolean flagB = false;
        private boolean flagA = true;

        public Options build() {
            return new Options(this);
        }
    }
}
