/*
 * Carries a QRIS payment detail as the QR text and the picture address, and moves both through a
 * Parcel after the empty BaseDetailModel part. CREATOR rebuilds it through the Parcel constructor.
 */
package com.m23.kuotaku.models.objects.paymentdetails;

import android.os.Parcel;

/**
 * QRIS: the QR text to show and the address of its picture.
 */
public class QrisDetailModel extends BaseDetailModel {
    private String qr_string;
    private String qr_url;

    public QrisDetailModel(String qr_string, String qr_url) {
        this.qr_string = qr_string;
        this.qr_url = qr_url;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public QrisDetailModel(Parcel in) {
        // Reads nothing, but keeps the base part first, as writeToParcel does.
        super(in);
        qr_string = in.readString();
        qr_url = in.readString();
    }

    public static final Creator<QrisDetailModel> CREATOR = new Creator<QrisDetailModel>() {
        @Override
        public QrisDetailModel createFromParcel(Parcel in) {
            return new QrisDetailModel(in);
        }

        @Override
        public QrisDetailModel[] newArray(int size) {
            return new QrisDetailModel[size];
        }
    };

    public String getQr_url() {
        return qr_url;
    }

    /**
     * qr_string goes before qr_url, the order in which the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(qr_string);
        dest.writeString(qr_url);
    }
}
