/*
 * Holds one sidompul package and carries it between Android components as a Parcelable. The field
 * constructor fills it directly. writeToParcel flattens the nine fields in a fixed order, and
 * CREATOR, through the Parcel constructor, reads them back in that same order, so the two lists
 * must change together. Only kategori and benefits can be replaced after construction.
 */
package com.m23.kuotaku.models.objects.sidompul;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A sidompul package. kategori is the group the server listed it under.
 */
public class SidompulProdukModel implements Parcelable {
    private String kodeproduk;
    private String namaproduk;
    private String deskripsi;
    private int harga;
    private boolean promo;
    private int hargapromo;
    private int poin;
    private String kategori;
    /**
     * Holds the list passed in itself, not a copy, so later changes the caller makes to that list
     * show here.
     */
    private ArrayList<String> benefits;

    public SidompulProdukModel(String kodeproduk, String namaproduk, String deskripsi, int harga, boolean promo, int hargapromo, int poin, String kategori, ArrayList<String> benefits) {
        this.kodeproduk = kodeproduk;
        this.namaproduk = namaproduk;
        this.deskripsi = deskripsi;
        this.harga = harga;
        this.promo = promo;
        this.hargapromo = hargapromo;
        this.poin = poin;
        this.kategori = kategori;
        this.benefits = benefits;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public SidompulProdukModel(Parcel in) {
        kodeproduk = in.readString();
        namaproduk = in.readString();
        deskripsi = in.readString();
        harga = in.readInt();
        // The flag arrives as the single byte writeToParcel wrote: 1 gives true and 0 gives false.
        promo = in.readByte() != 0;
        hargapromo = in.readInt();
        poin = in.readInt();
        kategori = in.readString();
        // Reads the list that writeStringList wrote; a null benefits list on the writing side
        // comes back as null.
        benefits = in.createStringArrayList();
    }

    /**
     * Android looks up this public static field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<SidompulProdukModel> CREATOR = new Creator<SidompulProdukModel>() {
        @Override
        public SidompulProdukModel createFromParcel(Parcel in) {
            return new SidompulProdukModel(in);
        }

        @Override
        public SidompulProdukModel[] newArray(int size) {
            return new SidompulProdukModel[size];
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

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public void setBenefits(ArrayList<String> benefits) {
        this.benefits = benefits;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kodeproduk);
        dest.writeString(namaproduk);
        dest.writeString(deskripsi);
        dest.writeInt(harga);
        // The boolean is written as one byte, matching the readByte() != 0 on the reading side.
        dest.writeByte((byte) (promo ? 1 : 0));
        dest.writeInt(hargapromo);
        dest.writeInt(poin);
        dest.writeString(kategori);
        dest.writeStringList(benefits);
    }
}
