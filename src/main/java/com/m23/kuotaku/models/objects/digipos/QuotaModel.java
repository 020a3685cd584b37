/*
 * Wraps one quota text and moves it through a Parcel as a single string, rebuilt by CREATOR
 * through the Parcel constructor. DigiposProdukModel holds a list of these and reads it back with
 * createTypedArrayList.
 */
package com.m23.kuotaku.models.objects.digipos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One quota of a digipos package, e.g. "10 GB".
 */
public class QuotaModel implements Parcelable {
    /**
     * Kept as text, so the number and its unit are not separated here.
     */
    private String quota;

    public QuotaModel(String quota) {
        this.quota = quota;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public QuotaModel(Parcel in) {
        quota = in.readString();
    }

    public static final Creator<QuotaModel> CREATOR = new Creator<QuotaModel>() {
        @Override
        public QuotaModel createFromParcel(Parcel in) {
            return new QuotaModel(in);
        }

        @Override
        public QuotaModel[] newArray(int size) {
            return new QuotaModel[size];
        }
    };

    public String getQuota() {
        return quota;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quota);
    }
}
