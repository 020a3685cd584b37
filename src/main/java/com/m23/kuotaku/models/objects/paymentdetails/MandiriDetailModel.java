/*
 * Carries the Mandiri bill-payment detail as two strings and moves it through a Parcel. Both
 * directions call the BaseDetailModel part first, which reads and writes nothing, then handle
 * biller_code and bill_key in that order.
 */
package com.m23.kuotaku.models.objects.paymentdetails;

import android.os.Parcel;

/**
 * Mandiri bill payment: the biller code and the bill key to enter.
 */
public class MandiriDetailModel extends BaseDetailModel {
    private String biller_code;
    private String bill_key;

    public MandiriDetailModel(String biller_code, String bill_key) {
        this.biller_code = biller_code;
        this.bill_key = bill_key;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public MandiriDetailModel(Parcel in) {
        // Must stay ahead of the field reads, matching super.writeToParcel running first.
        super(in);
        biller_code = in.readString();
        bill_key = in.readString();
    }

    /**
     * Nothing written marks this as a Mandiri detail, so its parcel must be read with this
     * CREATOR, not the one in BaseDetailModel.
     */
    public static final Creator<MandiriDetailModel> CREATOR = new Creator<MandiriDetailModel>() {
        @Override
        public MandiriDetailModel createFromParcel(Parcel in) {
            return new MandiriDetailModel(in);
        }

        @Override
        public MandiriDetailModel[] newArray(int size) {
            return new MandiriDetailModel[size];
        }
    };

    public String getBiller_code() {
        return biller_code;
    }

    public String getBill_key() {
        return bill_key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(biller_code);
        dest.writeString(bill_key);
    }
}
