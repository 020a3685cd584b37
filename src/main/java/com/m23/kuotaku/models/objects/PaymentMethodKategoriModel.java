/*
 * A named group of payment methods that travels as a Parcel. The name is written first, then the
 * method list with writeTypedList, which is rebuilt with PaymentMethodModel.CREATOR. Neither field
 * has a setter, though getMethods hands out the stored list itself.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group of payment methods (bank transfer, virtual account, QRIS, minimarket).
 */
public class PaymentMethodKategoriModel implements Parcelable {
    private String nama;
    private ArrayList<PaymentMethodModel> methods;

    public PaymentMethodKategoriModel(String nama, ArrayList<PaymentMethodModel> methods) {
        this.nama = nama;
        this.methods = methods;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public PaymentMethodKategoriModel(Parcel in) {
        nama = in.readString();
        // Each method restores its own id, name, image and fee fields. This read must follow the
        // name, as it is written.
        methods = in.createTypedArrayList(PaymentMethodModel.CREATOR);
    }

    public static final Creator<PaymentMethodKategoriModel> CREATOR = new Creator<PaymentMethodKategoriModel>() {
        @Override
        public PaymentMethodKategoriModel createFromParcel(Parcel in) {
            return new PaymentMethodKategoriModel(in);
        }

        @Override
        public PaymentMethodKategoriModel[] newArray(int size) {
            return new PaymentMethodKategoriModel[size];
        }
    };

    public String getNama() {
        return nama;
    }

    public ArrayList<PaymentMethodModel> getMethods() {
        return methods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nama);
        dest.writeTypedList(methods);
    }
}
