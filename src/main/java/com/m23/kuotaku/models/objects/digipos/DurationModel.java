/*
 * Wraps one validity text and moves it through a Parcel as a single string, which the Parcel
 * constructor reads back through CREATOR. DigiposProdukModel keeps a list of these and parcels it
 * with writeTypedList.
 */
package com.m23.kuotaku.models.objects.digipos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One validity period of a digipos package, e.g. "30 Hari".
 */
public class DurationModel implements Parcelable {
    /**
     * Free text that is never parsed into a number here.
     */
    private String durasi;

    public DurationModel(String durasi) {
        this.durasi = durasi;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public DurationModel(Parcel in) {
        durasi = in.readString();
    }

    public static final Creator<DurationModel> CREATOR = new Creator<DurationModel>() {
        @Override
        public DurationModel createFromParcel(Parcel in) {
            return new DurationModel(in);
        }

        @Override
        public DurationModel[] newArray(int size) {
            return new DurationModel[size];
        }
    };

    public String getDurasi() {
        return durasi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(durasi);
    }
}
