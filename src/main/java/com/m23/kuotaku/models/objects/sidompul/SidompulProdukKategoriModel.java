/*
 * Groups sidompul products under a category name, moves a group through a Parcel with its products
 * nested, and flattens a list of groups into one display list. writeToParcel writes the name and
 * then the products with writeTypedList, and the Parcel constructor reads them back the same way
 * through SidompulProdukModel.CREATOR.
 */
package com.m23.kuotaku.models.objects.sidompul;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

/**
 * A named group of sidompul packages.
 */
public class SidompulProdukKategoriModel implements Parcelable {
    private String nama;
    private ArrayList<SidompulProdukModel> produk;

    public SidompulProdukKategoriModel(String nama, ArrayList<SidompulProdukModel> produk) {
        this.nama = nama;
        this.produk = produk;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public SidompulProdukKategoriModel(Parcel in) {
        nama = in.readString();
        produk = in.createTypedArrayList(SidompulProdukModel.CREATOR);
    }

    public static final Creator<SidompulProdukKategoriModel> CREATOR = new Creator<SidompulProdukKategoriModel>() {
        @Override
        public SidompulProdukKategoriModel createFromParcel(Parcel in) {
            return new SidompulProdukKategoriModel(in);
        }

        @Override
        public SidompulProdukKategoriModel[] newArray(int size) {
            return new SidompulProdukKategoriModel[size];
        }
    };

    public String getNama() {
        return nama;
    }

    /**
     * Flattens the categories into one list: a header with the category name, then its products.
     */
    public static ArrayList<ListItem<SidompulProdukModel>> getSection(ArrayList<SidompulProdukKategoriModel> kategoris) {
        // Example: category X with one product and category Y with three give six entries: X, its
        // product, Y, then its three products.
        ArrayList<ListItem<SidompulProdukModel>> sections = new ArrayList<>();
        // Throws NullPointerException on a null kategoris; an empty list gives an empty result.
        for (SidompulProdukKategoriModel kategori : kategoris) {
            sections.add(new ListItem<SidompulProdukModel>(kategori.getNama()));
            // A null product list skips only the products; the category name entry has already
            // been added.
            if (kategori.produk != null) {
                for (SidompulProdukModel produk : kategori.produk) {
                    sections.add(new ListItem<SidompulProdukModel>(produk));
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
