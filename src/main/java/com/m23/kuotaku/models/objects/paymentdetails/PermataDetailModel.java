/*
 * Carries a Permata virtual account number and moves it through a Parcel after the BaseDetailModel
 * part, which writes and reads nothing. CREATOR rebuilds it through the Parcel constructor.
 */
package com.m23.kuotaku.models.objects.paymentdetails;

import android.os.Parcel;

/**
 * Permata virtual account: the number to pay to.
 */
public class PermataDetailModel extends BaseDetailModel {
    private String va_number;

    public PermataDetailModel(String va_number) {
        this.va_number = va_number;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public PermataDetailModel(Parcel in) {
        super(in);
        va_number = in.readString();
    }

    /**
     * The parcel holds no marker of the subclass, so data written by this class must be read with
     * this CREATOR rather than the one in BaseDetailModel.
     */
    public static final Creator<PermataDetailModel> CREATOR = new Creator<PermataDetailModel>() {
        @Override
        public PermataDetailModel createFromParcel(Parcel in) {
            return new PermataDetailModel(in);
        }

        @Override
        public PermataDetailModel[] newArray(int size) {
            return new PermataDetailModel[size];
        }
    };

    public String getVa_number() {
        return va_number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(va_number);
    }
}
