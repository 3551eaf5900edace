package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in: the Play-services 8.x safe-parcel reader under its obfuscated name, which no served
 * release holds. Each method hands on to the served {@link SafeParcelReader}.
 */
public class zza {

    /** The 8.x name of {@link SafeParcelReader.ParseException}. */
    public static class zza_2 extends SafeParcelReader.ParseException {
        public zza_2(String message, Parcel parcel) {
            super(message, parcel);
        }
    }

    public static int 難經本義(Parcel parcel) {
        return SafeParcelReader.readHeader(parcel);
    }

    public static int 難經本義(int header) {
        return SafeParcelReader.getFieldId(header);
    }

    public static <T extends Parcelable> T 難經本義(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static int 僅輸入原文(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static void 僅輸入原文(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static <T> T[] 僅輸入原文(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedArray(parcel, header, creator);
    }

    public static int 論寸口脈與經經脈榮衛度數(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static String 三難(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static boolean 難經本義卷上(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static <T> ArrayList<T> 難經本義卷上(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedList(parcel, header, creator);
    }

    public static IBinder 論太過不及等反常脈象(Parcel parcel, int header) {
        return SafeParcelReader.readIBinder(parcel, header);
    }

    public static byte 一難(Parcel parcel, int header) {
        return SafeParcelReader.readByte(parcel, header);
    }

    public static long 二難(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static String[] 論脈有輕重(Parcel parcel, int header) {
        return SafeParcelReader.createStringArray(parcel, header);
    }

    public static ArrayList<String> 論脈之陰陽虛實(Parcel parcel, int header) {
        return SafeParcelReader.createStringList(parcel, header);
    }

    public static ArrayList<Integer> 六難(Parcel parcel, int header) {
        return SafeParcelReader.createIntegerList(parcel, header);
    }
}
