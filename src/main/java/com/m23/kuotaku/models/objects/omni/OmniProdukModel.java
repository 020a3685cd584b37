/*
 * Holds one omni package as id, name, price and validity and moves it through a Parcel as string,
 * string, int, string. CREATOR rebuilds a package through the Parcel constructor, which must read
 * the same four values in that order.
 */
package com.m23.kuotaku.models.objects.omni;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An omni package: id, name, price and validity.
 */
public class OmniProdukModel implements Parcelable {
    private String id;
    private String nama;
    /**
     * An int price, so the largest value it can hold is 2,147,483,647. durasi, by contrast, stays
     * free text.
     */
    private int harga;
    private String durasi;

    public OmniProdukModel(String id, String nama, int harga, String durasi) {
        this.id = id;
        this.nama = nama;
        this.harga = harga;
        this.durasi = durasi;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public OmniProdukModel(Parcel in) {
        id = in.readString();
        nama = in.readString();
        harga = in.readInt();
        durasi = in.readString();
    }

    public static final Creator<OmniProdukModel> CREATOR = new Creator<OmniProdukModel>() {
        @Override
        public OmniProdukModel createFromParcel(Parcel in) {
            return new OmniProdukModel(in);
        }

        @Override
        public OmniProdukModel[] newArray(int size) {
            return new OmniProdukModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public int getHarga() {
        return harga;
    }

    public String getDurasi() {
        return durasi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be appended here and read at the same point in the Parcel constructor;
     * otherwise every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nama);
        dest.writeInt(harga);
        dest.writeString(durasi);
    }
}
