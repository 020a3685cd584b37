/*
 * A purchasable product, parcelled in the order of its fields. Unlike the value constructor, the
 * Parcel constructor also restores operatorid. The value constructor leaves operatorid null until
 * setOperatorid attaches the owning operator; that setter returns this, so it can be chained onto
 * construction. Getters expose the pricing, point and availability values, and the product code is
 * read through getKodepproduk.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of an operator. harga and hargapromo are whole rupiah; jenisproduk 3 is a bill paid after
 * an inquiry. kosong (out of stock) and gangguan (disrupted) block the purchase.
 */
public class ProductModel implements Parcelable {
    private String kodeproduk;
    private String namaproduk;
    private String deskripsi;
    private int harga;
    private int poin;
    private boolean gangguan;
    private boolean kosong;
    private boolean promo;
    /**
     * Used instead of harga only when promo is true; PaymentItemModel's factories make that
     * choice.
     */
    private int hargapromo;
    private int jenisproduk;
    /**
     * Not set by the value constructor, so it stays null until setOperatorid is called.
     */
    private String operatorid;

    /**
     * Must read in the same order writeToParcel writes.
     */
    public ProductModel(Parcel in) {
        kodeproduk = in.readString();
        namaproduk = in.readString();
        deskripsi = in.readString();
        harga = in.readInt();
        poin = in.readInt();
        // Flags travel as single bytes. writeToParcel writes 1 or 0, and any nonzero byte reads as
        // true.
        gangguan = in.readByte() != 0;
        kosong = in.readByte() != 0;
        promo = in.readByte() != 0;
        hargapromo = in.readInt();
        jenisproduk = in.readInt();
        operatorid = in.readString();
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    public String getNamaproduk() {
        return namaproduk;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public int getHarga() {
        return harga;
    }

    public int getPoin() {
        return poin;
    }

    public boolean getGangguan() {
        return gangguan;
    }

    public boolean getKosong() {
        return kosong;
    }

    public boolean getPromo() {
        return promo;
    }

    public int getHargapromo() {
        return hargapromo;
    }

    public int getJenisproduk() {
        return jenisproduk;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public ProductModel(String kodeproduk, String namaproduk, String deskripsi, int harga, int poin, boolean gangguan,
                        boolean kosong, boolean promo, int hargapromo, int jenisproduk) {
        this.kodeproduk = kodeproduk;
        this.namaproduk = namaproduk;
        this.deskripsi = deskripsi;
        this.harga = harga;
        this.poin = poin;
        this.gangguan = gangguan;
        this.kosong = kosong;
        this.promo = promo;
        this.hargapromo = hargapromo;
        this.jenisproduk = jenisproduk;
    }

    public String getKodepproduk() {
        return kodeproduk;
    }

    /**
     * Returns this for chaining. Calling it again overwrites the earlier operator id.
     */
    public ProductModel setOperatorid(String operatorid) {
        this.operatorid = operatorid;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kodeproduk);
        dest.writeString(namaproduk);
        dest.writeString(deskripsi);
        dest.writeInt(harga);
        dest.writeInt(poin);
        dest.writeByte((byte) (gangguan ? 1 : 0));
        dest.writeByte((byte) (kosong ? 1 : 0));
        dest.writeByte((byte) (promo ? 1 : 0));
        dest.writeInt(hargapromo);
        dest.writeInt(jenisproduk);
        // Written last, matching the final read in the Parcel constructor. A null operatorid is
        // written and read back as null.
        dest.writeString(operatorid);
    }
}
