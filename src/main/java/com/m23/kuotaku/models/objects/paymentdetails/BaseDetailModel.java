package com.m23.kuotaku.models.objects.paymentdetails;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The method-specific part of a payment detail. PaymentDetailModel holds one of the subclasses.
 */
public class BaseDetailModel implements Parcelable {

    /**
     * Must read in the same order writeToParcel writes.
     */
    public BaseDetailModel(Parcel in) {
    }

    public static final Creator<BaseDetailModel> CREATOR = new Creator<BaseDetailModel>() {
        @Override
        public BaseDetailModel createFromParcel(Parcel in) {
            return new BaseDetailModel(in);
        }

        @Override
        public BaseDetailModel[] newArray(int size) {
            return new BaseDetailModel[size];
        }
    };

    public BaseDetailModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
