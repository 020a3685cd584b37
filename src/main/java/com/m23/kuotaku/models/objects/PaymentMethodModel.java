package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method. Id "-1" pays from the balance (or, for a topup, by deposit ticket) and costs no
 * admin fee; any other method adds admin plus admin_persen percent of the amount.
 */
public class PaymentMethodModel implements Parcelable {
    private String id;
    private String nama;
    private String imgurl;
    private int admin;
    private double admin_persen;

    public PaymentMethodModel(String id, String nama, String imgurl, int admin, double admin_persen) {
        this.id = id;
        this.nama = nama;
        this.imgurl = imgurl;
        this.admin = admin;
        this.admin_persen = admin_persen;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public PaymentMethodModel(Parcel in) {
        id = in.readString();
        nama = in.readString();
        imgurl = in.readString();
        admin = in.readInt();
        admin_persen = in.readDouble();
    }

    public static final Creator<PaymentMethodModel> CREATOR = new Creator<PaymentMethodModel>() {
        @Override
        public PaymentMethodModel createFromParcel(Parcel in) {
            return new PaymentMethodModel(in);
        }

        @Override
        public PaymentMethodModel[] newArray(int size) {
            return new PaymentMethodModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getImgurl() {
        return imgurl;
    }

    /**
     * The deposit ticket method of a top-up, which has no admin fee.
     */
    public static PaymentMethodModel getTiketModel() {
        return new PaymentMethodModel("-1", "Tiket", null, 0, 0);
    }

    /**
     * The balance method of a purchase, which has no admin fee.
     */
    public static PaymentMethodModel getSaldoModel() {
        return new PaymentMethodModel("-1", "Saldo", null, 0, 0);
    }

    /**
     * The admin fee of this method for an amount.
     */
    public int getAdminFee(int nominal) {
        return admin + (int) Math.round(nominal * admin_persen / 100);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nama);
        dest.writeString(imgurl);
        dest.writeInt(admin);
        dest.writeDouble(admin_persen);
    }
}
