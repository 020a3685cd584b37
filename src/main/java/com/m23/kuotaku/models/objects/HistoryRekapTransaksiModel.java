/*
 * Holds one row of a per-product transaction summary: product code, name, transaction count and
 * total price. Values come from the constructor, Gson, a Parcel or chainable setters. getSection
 * wraps each row as a plain list item with no date headers, keeping the same method shape as the
 * other history models.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

public class HistoryRekapTransaksiModel implements Parcelable {
    private String kodeproduk;
    private String nama;
    /**
     * Gson fills jumlah_transaksi from the JSON key "total_transaksi"; total_harga uses its own
     * name as its key.
     */
    @SerializedName("total_transaksi")
    private int jumlah_transaksi;
    private int total_harga;

    public HistoryRekapTransaksiModel(String kodeproduk, String nama, int jumlah_transaksi, int total_harga) {
        this.kodeproduk = kodeproduk;
        this.nama = nama;
        this.jumlah_transaksi = jumlah_transaksi;
        this.total_harga = total_harga;
    }

    /**
     * The read order matches writeToParcel: kodeproduk, nama, jumlah_transaksi, total_harga.
     */
    public HistoryRekapTransaksiModel(Parcel in) {
        kodeproduk = in.readString();
        nama = in.readString();
        jumlah_transaksi = in.readInt();
        total_harga = in.readInt();
    }

    public static final Parcelable.Creator<HistoryRekapTransaksiModel> CREATOR = new Parcelable.Creator<HistoryRekapTransaksiModel>() {
        @Override
        public HistoryRekapTransaksiModel createFromParcel(Parcel in) {
            return new HistoryRekapTransaksiModel(in);
        }

        @Override
        public HistoryRekapTransaksiModel[] newArray(int size) {
            return new HistoryRekapTransaksiModel[size];
        }
    };

    public int getJumlah_transaksi() {
        return jumlah_transaksi;
    }

    public String getKodeproduk() {
        return kodeproduk;
    }

    public String getNama() {
        return nama;
    }

    public int getTotal_harga() {
        return total_harga;
    }

    /**
     * Each setter returns this so calls can chain, for example
     * model.setJumlah_transaksi(3).setTotal_harga(15000).
     */
    public HistoryRekapTransaksiModel setJumlah_transaksi(int jumlah_transaksi) {
        this.jumlah_transaksi = jumlah_transaksi;
        return this;
    }

    public HistoryRekapTransaksiModel setKodeproduk(String kodeproduk) {
        this.kodeproduk = kodeproduk;
        return this;
    }

    public HistoryRekapTransaksiModel setNama(String nama) {
        this.nama = nama;
        return this;
    }

    public HistoryRekapTransaksiModel setTotal_harga(int total_harga) {
        this.total_harga = total_harga;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kodeproduk);
        dest.writeString(nama);
        dest.writeInt(jumlah_transaksi);
        dest.writeInt(total_harga);
    }

    /**
     * The output has one item per input row, in the same order: three rows give three items, and
     * an empty list gives an empty result.
     */
    public static ArrayList<ListItem<HistoryRekapTransaksiModel>> getSection(
            ArrayList<HistoryRekapTransaksiModel> listData,
            ArrayList<ListItem<HistoryRekapTransaksiModel>> oldData
    ) {
        ArrayList<ListItem<HistoryRekapTransaksiModel>> historyRekapTransaksiModels = new ArrayList<>();
        for (HistoryRekapTransaksiModel historyRekapTransaksiModel : listData) {
            ListItem<HistoryRekapTransaksiModel> detail = new ListItem<HistoryRekapTransaksiModel>(historyRekapTransaksiModel);
            historyRekapTransaksiModels.add(detail);
        }
        return historyRekapTransaksiModels;
    }
}
