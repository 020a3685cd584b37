package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment the server opened for a transaction paid by another method than the balance.
 */
public class PaymentModel implements Parcelable {
    private String id;

    public PaymentModel(String id) {
        this.id = id;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public PaymentModel(Parcel in) {
        id = in.readString();
    }

    public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) {
            return new PaymentModel(in);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
