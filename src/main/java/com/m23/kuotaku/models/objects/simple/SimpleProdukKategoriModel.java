/*
 * Groups products under a name and travels as a Parcelable; getSection flattens a list of such
 * groups into the header-and-row list a list view shows.
 */
package com.m23.kuotaku.models.objects.simple;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

/**
 * A named group of simple packages.
 */
public class SimpleProdukKategoriModel implements Parcelable {
    private String nama;
    private ArrayList<SimpleProdukModel> produk;

    public SimpleProdukKategoriModel(String nama, ArrayList<SimpleProdukModel> produk) {
        this.nama = nama;
        this.produk = produk;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public SimpleProdukKategoriModel(Parcel in) {
        nama = in.readString();
        // Uses SimpleProdukModel.CREATOR to rebuild each product; if writeTypedList was given
        // null, produk comes back null, a case getSection allows.
        produk = in.createTypedArrayList(SimpleProdukModel.CREATOR);
    }

    public static final Creator<SimpleProdukKategoriModel> CREATOR = new Creator<SimpleProdukKategoriModel>() {
        @Override
        public SimpleProdukKategoriModel createFromParcel(Parcel in) {
            return new SimpleProdukKategoriModel(in);
        }

        @Override
        public SimpleProdukKategoriModel[] newArray(int size) {
            return new SimpleProdukKategoriModel[size];
        }
    };

    public String getNama() {
        return nama;
    }

    /**
     * Flattens the categories into one list: a header with the category name, then its products.
     */
    public static ArrayList<ListItem<SimpleProdukModel>> getSection(ArrayList<SimpleProdukKategoriModel> kategoris) {
        // Example: group A with products p1 and p2, then group B with produk null, gives [header
        // A, p1, p2, header B], four items; an empty input gives an empty list.
        ArrayList<ListItem<SimpleProdukModel>> sections = new ArrayList<>();
        for (SimpleProdukKategoriModel kategori : kategoris) {
            sections.add(new ListItem<SimpleProdukModel>(kategori.getNama()));
            // A group without products still gets its header, with no rows under it.
            if (kategori.produk != null) {
                for (SimpleProdukModel produk : kategori.produk) {
                    sections.add(new ListItem<SimpleProdukModel>(produk));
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
        // Each product is written through its own writeToParcel, in list order.
        dest.writeTypedList(produk);
    }
}
