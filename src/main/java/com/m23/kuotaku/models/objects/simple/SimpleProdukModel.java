/*
 * Holds one simple package with eight fields and carries it as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and CREATOR, through the Parcel constructor, reads them in that
 * same order. Adding a field means adding it at the same place in both. Only kategori can be
 * changed after construction.
 */
package com.m23.kuotaku.models.objects.simple;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simple package. kategori is the group the server listed it under.
 */
public class SimpleProdukModel implements Parcelable {
    private String kodeproduk;
    private String namaproduk;
    private String deskripsi;
    private int harga;
    private boolean promo;
    private int hargapromo;
    private int poin;
    private String kategori;

    public SimpleProdukModel(String kodeproduk, String namaproduk, String deskripsi, int harga, boolean promo, int hargapromo, int poin, String kategori) {
        this.kodeproduk = kodeproduk;
        this.namaproduk = namaproduk;
        this.deskripsi = deskripsi;
        this.harga = harga;
        this.promo = promo;
        this.hargapromo = hargapromo;
        this.poin = poin;
        this.kategori = kategori;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public SimpleProdukModel(Parcel in) {
        kodeproduk = in.readString();
        namaproduk = in.readString();
        deskripsi = in.readString();
        harga = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        promo = in.readByte() != 0;
        hargapromo = in.readInt();
        poin = in.readInt();
        kategori = in.readString();
    }

    /**
     * Android finds this public static field by name when it unparcels the type, for example
     * inside the typed list of SimpleProdukKategoriModel.
     */
    public static final Creator<SimpleProdukModel> CREATOR = new Creator<SimpleProdukModel>() {
        @Override
        public SimpleProdukModel createFromParcel(Parcel in) {
            return new SimpleProdukModel(in);
        }

        @Override
        public SimpleProdukModel[] newArray(int size) {
            return new SimpleProdukModel[size];
        }
    };

    public String getKodeproduk() {
        return kodeproduk;
    }

    public String getNamaproduk() {
        return namaproduk;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public int getHarga() {
        return harga;
    }

    public boolean isPromo() {
        return promo;
    }

    public int getHargapromo() {
        return hargapromo;
    }

    public int getPoin() {
        return poin;
    }

    public String getKategori() {
        return kategori;
    }

    /**
     * Replaces the group the package is listed under; the new value is parcelled along with the
     * rest.
     */
    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kodeproduk);
        dest.writeString(namaproduk);
        dest.writeString(deskripsi);
        dest.writeInt(harga);
        dest.writeByte((byte) (promo ? 1 : 0));
        dest.writeInt(hargapromo);
        dest.writeInt(poin);
        // kategori goes last, because the Parcel constructor reads it last.
        dest.writeString(kategori);
    }
}
