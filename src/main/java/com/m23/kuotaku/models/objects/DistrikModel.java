/*
 * A district with an id and a name that can travel in Intents and Bundles through Parcelable.
 * CREATOR rebuilds it with the Parcel constructor, which mirrors writeToParcel field for field.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A district for the registration pickers. toString gives the name, which the spinners show.
 */
public class DistrikModel implements Parcelable {
    private String id;
    private String nama;

    public DistrikModel(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public DistrikModel(Parcel in) {
        id = in.readString();
        nama = in.readString();
    }

    public static final Creator<DistrikModel> CREATOR = new Creator<DistrikModel>() {
        @Override
        public DistrikModel createFromParcel(Parcel in) {
            return new DistrikModel(in);
        }

        @Override
        public DistrikModel[] newArray(int size) {
            return new DistrikModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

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
        // Fields are written id first, then nama; changing one side without the other swaps the
        // two strings on the way back.
        dest.writeString(id);
        dest.writeString(nama);
    }
}
