/*
 * Holds one receipt line as a label, a type code and a value, and passes it through a Parcel as
 * string, int, string. StrukModel carries a list of these and writes them with writeTypedList,
 * which calls writeToParcel here for each line.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a receipt. tipe 0 is plain text, 1 the total, 2 a token, 3 an amount, 4 the admin fee.
 */
public class StrukColModel implements Parcelable {
    private String nama;
    private int tipe;
    /**
     * Stored as text for every type code; nothing here parses it or checks it against tipe.
     */
    private String value;

    public StrukColModel(String nama, int tipe, String value) {
        this.nama = nama;
        this.tipe = tipe;
        this.value = value;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public StrukColModel(Parcel in) {
        nama = in.readString();
        tipe = in.readInt();
        value = in.readString();
    }

    public static final Creator<StrukColModel> CREATOR = new Creator<StrukColModel>() {
        @Override
        public StrukColModel createFromParcel(Parcel in) {
            return new StrukColModel(in);
        }

        @Override
        public StrukColModel[] newArray(int size) {
            return new StrukColModel[size];
        }
    };

    public String getNama() {
        return nama;
    }

    public int getTipe() {
        return tipe;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int sits between the two strings, so the reader must call readInt second.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nama);
        dest.writeInt(tipe);
        dest.writeString(value);
    }
}
