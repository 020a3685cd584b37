/*
 * Holds one digipos package with its code, name, prices, points and nested lists of QuotaModel and
 * DurationModel, and moves it through a Parcel. writeToParcel writes two strings, an int, the
 * promo flag as a byte, two more ints, then the quota and duration lists. The Parcel constructor
 * reads that same sequence and rebuilds the lists through each element type's CREATOR.
 */
package com.m23.kuotaku.models.objects.digipos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A digipos package: name, code, prices, points, its quotas and validity periods.
 */
public class DigiposProdukModel implements Parcelable {
    private String kodeproduk;
    private String namaproduk;
    private int harga;
    /**
     * The flag and hargapromo are stored side by side and nothing here ties them together:
     * hargapromo is kept and parcelled even when promo is false.
     */
    private boolean promo;
    private int hargapromo;
    private int poin;
    /**
     * Both lists are held and returned by reference, so a caller's edits to them change this
     * package.
     */
    private ArrayList<QuotaModel> quota;
    private ArrayList<DurationModel> durasi;

    public DigiposProdukModel(String kodeproduk, String namaproduk, int harga, boolean promo, int hargapromo, int poin, ArrayList<QuotaModel> quota, ArrayList<DurationModel> durasi) {
        this.kodeproduk = kodeproduk;
        this.namaproduk = namaproduk;
        this.harga = harga;
        this.promo = promo;
        this.hargapromo = hargapromo;
        this.poin = poin;
        this.quota = quota;
        this.durasi = durasi;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public DigiposProdukModel(Parcel in) {
        kodeproduk = in.readString();
        namaproduk = in.readString();
        harga = in.readInt();
        promo = in.readByte() != 0;
        hargapromo = in.readInt();
        poin = in.readInt();
        quota = in.createTypedArrayList(QuotaModel.CREATOR);
        // quota must be read before durasi; swapping the two reads would put each list's data into
        // the other field.
        durasi = in.createTypedArrayList(DurationModel.CREATOR);
    }

    public static final Creator<DigiposProdukModel> CREATOR = new Creator<DigiposProdukModel>() {
        @Override
        public DigiposProdukModel createFromParcel(Parcel in) {
            return new DigiposProdukModel(in);
        }

        @Override
        public DigiposProdukModel[] newArray(int size) {
            return new DigiposProdukModel[size];
        }
    };

    public String getKodeproduk() {
        return kodeproduk;
    }

    public String getNamaproduk() {
        return namaproduk;
    }

    public int getHarga() {
        return harga;
    }

    public boolean getPromo() {
        return promo;
    }

    public int getHargapromo() {
        return hargapromo;
    }

    public int getPoin() {
        return poin;
    }

    public ArrayList<QuotaModel> getQuota() {
        return quota;
    }

    public ArrayList<DurationModel> getDurasi() {
        return durasi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kodeproduk);
        dest.writeString(namaproduk);
        dest.writeInt(harga);
        dest.writeByte((byte) (promo ? 1 : 0));
        dest.writeInt(hargapromo);
        dest.writeInt(poin);
        dest.writeTypedList(quota);
        dest.writeTypedList(durasi);
    }
}
