/*
 * Holds a province id and name and carries them between Android components through a Parcel,
 * writing and reading the two strings in the same order. Instances are built either directly or by
 * CREATOR from a parcel.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A province for the registration pickers. toString gives the name, which the spinners show.
 */
public class ProvinsiModel implements Parcelable {
    /**
     * Key of the province. Only the name takes part in toString.
     */
    private String id;
    private String nama;

    public ProvinsiModel(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public ProvinsiModel(Parcel in) {
        id = in.readString();
        nama = in.readString();
    }

    public static final Creator<ProvinsiModel> CREATOR = new Creator<ProvinsiModel>() {
        @Override
        public ProvinsiModel createFromParcel(Parcel in) {
            return new ProvinsiModel(in);
        }

        @Override
        public ProvinsiModel[] newArray(int size) {
            return new ProvinsiModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    /**
     * Returns the name unchanged, so a null name gives null here.
     */
    @Override
    public String toString() {
        return nama;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nama);
    }
}
