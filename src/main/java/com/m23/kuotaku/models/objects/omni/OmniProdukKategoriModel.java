/*
 * Holds a category name with its omni products and moves both through a Parcel: the name as a
 * string, then the products with writeTypedList. The Parcel constructor reads them back in that
 * order and builds each product through OmniProdukModel.CREATOR.
 */
package com.m23.kuotaku.models.objects.omni;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A tab of omni packages.
 */
public class OmniProdukKategoriModel implements Parcelable {
    private String nama;
    /**
     * Readers see the products in this list's order; nothing here sorts them.
     */
    private ArrayList<OmniProdukModel> products;

    public OmniProdukKategoriModel(String nama, ArrayList<OmniProdukModel> products) {
        this.nama = nama;
        this.products = products;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public OmniProdukKategoriModel(Parcel in) {
        nama = in.readString();
        products = in.createTypedArrayList(OmniProdukModel.CREATOR);
    }

    public static final Creator<OmniProdukKategoriModel> CREATOR = new Creator<OmniProdukKategoriModel>() {
        @Override
        public OmniProdukKategoriModel createFromParcel(Parcel in) {
            return new OmniProdukKategoriModel(in);
        }

        @Override
        public OmniProdukKategoriModel[] newArray(int size) {
            return new OmniProdukKategoriModel[size];
        }
    };

    public String getNama() {
        return nama;
    }

    /**
     * Returns the stored list itself, which is null if the category was built or unparcelled with
     * a null list.
     */
    public ArrayList<OmniProdukModel> getProducts() {
        return products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nama);
        dest.writeTypedList(products);
    }
}
