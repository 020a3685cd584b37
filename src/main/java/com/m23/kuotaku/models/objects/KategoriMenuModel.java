/*
 * A menu entry of a home category, passed between screens as a Parcel. The type is recursive
 * because subs holds child KategoriMenuModel entries. writeToParcel and the Parcel constructor
 * must keep the same order for all nineteen fields. subs is written with writeTypedList and
 * rebuilt with this class's own CREATOR, so a whole sub-menu tree travels in one Parcel. After
 * construction the object is read-only; the values reach callers only through getters.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu of a category. type selects the transaction screen, produk is the product code a
 * single-product menu buys, operators the operator ids it offers (declared List on purpose: AccountRequest
 * has a separate ArrayList overload). subs holds the entries of a sub-menu.
 */
public class KategoriMenuModel implements Parcelable {
    private int id;
    private String nama;
    private String imgurl;
    private String deskripsi;
    private String weburl;
    private int type;
    private String produk;
    private List<String> operators;
    /**
     * Child menus of the same type. Nesting depth is bounded only by the data, and each level is
     * parcelled recursively through this class.
     */
    private ArrayList<KategoriMenuModel> subs;
    private boolean show_deskripsi;
    private boolean show_points;
    private boolean show_hvc;
    private String tombol_text;
    private String second_input;
    private String input_format;
    private int input_type;
    /**
     * nominal_min, nominal_max and massal_max are stored exactly as given. Nothing in this class
     * compares them with each other.
     */
    private int nominal_min;
    private int nominal_max;
    private int massal_max;

    /**
     * Lists are assigned by reference, so operators and subs stay shared with the caller. Later
     * changes to those lists on either side are visible on both.
     */
    public KategoriMenuModel(int id, String nama, String imgurl, String deskripsi, String weburl, int type, String produk, List<String> operators, ArrayList<KategoriMenuModel> subs, boolean show_deskripsi, boolean show_points, boolean show_hvc, String tombol_text, String second_input, String input_format, int input_type, int nominal_min, int nominal_max, int massal_max) {
        this.id = id;
        this.nama = nama;
        this.imgurl = imgurl;
        this.deskripsi = deskripsi;
        this.weburl = weburl;
        this.type = type;
        this.produk = produk;
        this.operators = operators;
        this.subs = subs;
        this.show_deskripsi = show_deskripsi;
        this.show_points = show_points;
        this.show_hvc = show_hvc;
        this.tombol_text = tombol_text;
        this.second_input = second_input;
        this.input_format = input_format;
        this.input_type = input_type;
        this.nominal_min = nominal_min;
        this.nominal_max = nominal_max;
        this.massal_max = massal_max;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public KategoriMenuModel(Parcel in) {
        id = in.readInt();
        nama = in.readString();
        imgurl = in.readString();
        deskripsi = in.readString();
        weburl = in.readString();
        type = in.readInt();
        produk = in.readString();
        // createStringArrayList returns an ArrayList, which is stored in the List field. It pairs
        // with writeStringList in writeToParcel.
        operators = in.createStringArrayList();
        // Each child is rebuilt by calling this same constructor through CREATOR, so the whole
        // tree is read depth-first. This read must come after operators and before the flag bytes.
        subs = in.createTypedArrayList(KategoriMenuModel.CREATOR);
        // Booleans travel as single bytes. writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        show_deskripsi = in.readByte() != 0;
        show_points = in.readByte() != 0;
        show_hvc = in.readByte() != 0;
        tombol_text = in.readString();
        second_input = in.readString();
        input_format = in.readString();
        input_type = in.readInt();
        nominal_min = in.readInt();
        nominal_max = in.readInt();
        massal_max = in.readInt();
    }

    public static final Creator<KategoriMenuModel> CREATOR = new Creator<KategoriMenuModel>() {
        @Override
        public KategoriMenuModel createFromParcel(Parcel in) {
            return new KategoriMenuModel(in);
        }

        @Override
        public KategoriMenuModel[] newArray(int size) {
            return new KategoriMenuModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public String getWeburl() {
        return weburl;
    }

    public int getType() {
        return type;
    }

    public String getProduk() {
        return produk;
    }

    public List<String> getOperators() {
        return operators;
    }

    /**
     * Returns the stored list itself, not a copy. Editing it changes this menu's children.
     */
    public ArrayList<KategoriMenuModel> getSubs() {
        return subs;
    }

    public boolean isShow_deskripsi() {
        return show_deskripsi;
    }

    public boolean isShow_points() {
        return show_points;
    }

    public boolean isShow_hvc() {
        return show_hvc;
    }

    public String getTombol_text() {
        return tombol_text;
    }

    public String getSecond_input() {
        return second_input;
    }

    public String getInput_format() {
        return input_format;
    }

    public int getInput_type() {
        return input_type;
    }

    public int getNominal_min() {
        return nominal_min;
    }

    public int getNominal_max() {
        return nominal_max;
    }

    public int getMassal_max() {
        return massal_max;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nama);
        dest.writeString(imgurl);
        dest.writeString(deskripsi);
        dest.writeString(weburl);
        dest.writeInt(type);
        dest.writeString(produk);
        dest.writeStringList(operators);
        // writeTypedList writes each child through its own writeToParcel. A null list is written
        // as a marker and read back as null rather than as an empty list.
        dest.writeTypedList(subs);
        dest.writeByte((byte) (show_deskripsi ? 1 : 0));
        dest.writeByte((byte) (show_points ? 1 : 0));
        dest.writeByte((byte) (show_hvc ? 1 : 0));
        dest.writeString(tombol_text);
        dest.writeString(second_input);
        dest.writeString(input_format);
        dest.writeInt(input_type);
        dest.writeInt(nominal_min);
        dest.writeInt(nominal_max);
        dest.writeInt(massal_max);
    }
}
