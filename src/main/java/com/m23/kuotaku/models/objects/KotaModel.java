/*
 * A city id and name that can cross component boundaries as a Parcel. toString returns only the
 * name, so adapters that render items through toString display the name. getId keeps the id
 * available for the request that needs it.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city for the registration pickers. toString gives the name, which the spinners show.
 */
public class KotaModel implements Parcelable {
    private String id;
    private String nama;

    public KotaModel(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public KotaModel(Parcel in) {
        id = in.readString();
        nama = in.readString();
    }

    public static final Creator<KotaModel> CREATOR = new Creator<KotaModel>() {
        @Override
        public KotaModel createFromParcel(Parcel in) {
            return new KotaModel(in);
        }

        @Override
        public KotaModel[] newArray(int size) {
            return new KotaModel[size];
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
        // The order must match the Parcel constructor: id first, then nama.
        dest.writeString(id);
        dest.writeString(nama);
    }
}
