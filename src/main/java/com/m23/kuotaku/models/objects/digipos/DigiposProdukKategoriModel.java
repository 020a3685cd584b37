/*
 * Groups digipos products under a category name, moves a group through a Parcel with its products
 * nested, and turns a list of groups into one flat list for display. The Parcel constructor
 * rebuilds the nested products through DigiposProdukModel.CREATOR, matching the writeTypedList
 * call in writeToParcel.
 */
package com.m23.kuotaku.models.objects.digipos;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

/**
 * A named group of digipos packages.
 */
public class DigiposProdukKategoriModel implements Parcelable {
    private String nama;
    private ArrayList<DigiposProdukModel> produk;

    public DigiposProdukKategoriModel(String nama, ArrayList<DigiposProdukModel> produk) {
        this.nama = nama;
        this.produk = produk;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public DigiposProdukKategoriModel(Parcel in) {
        nama = in.readString();
        produk = in.createTypedArrayList(DigiposProdukModel.CREATOR);
    }

    public static final Creator<DigiposProdukKategoriModel> CREATOR = new Creator<DigiposProdukKategoriModel>() {
        @Override
        public DigiposProdukKategoriModel createFromParcel(Parcel in) {
            return new DigiposProdukKategoriModel(in);
        }

        @Override
        public DigiposProdukKategoriModel[] newArray(int size) {
            return new DigiposProdukKategoriModel[size];
        }
    };

    public String getNama() {
        return nama;
    }

    /**
     * Flattens the categories into one list: a header with the category name, then its products.
     */
    public static ArrayList<ListItem<DigiposProdukModel>> getSection(ArrayList<DigiposProdukKategoriModel> kategoris) {
        // Example: category A with two products and category B with a null produk give four
        // entries: A, its two products, then B with nothing after it.
        ArrayList<ListItem<DigiposProdukModel>> sections = new ArrayList<>();
        // A null kategoris throws NullPointerException here; an empty one returns an empty list.
        for (DigiposProdukKategoriModel kategori : kategoris) {
            sections.add(new ListItem<DigiposProdukModel>(kategori.getNama()));
            // A null product list still leaves the category name entry in place, with no products
            // after it.
            if (kategori.produk != null) {
                for (DigiposProdukModel produk : kategori.produk) {
                    sections.add(new ListItem<DigiposProdukModel>(produk));
                }
            }
        }
        return sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nama);
        dest.writeTypedList(produk);
    }
}
