/*
 * Holds one receipt as ids, a type code, title, footer and a list of StrukColModel lines, and
 * moves the whole tree through a Parcel. writeToParcel writes the scalar fields and then the lines
 * with writeTypedList. The Parcel constructor reads them back in that order and rebuilds the lines
 * through StrukColModel.CREATOR. columns is the only field with a setter.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A receipt: title, footer and its lines. jenis 0 is shared as a picture.
 */
public class StrukModel implements Parcelable {
    private String id;
    private String idtransaksi;
    private int jenis;
    private String title;
    private String footer;
    /**
     * The list is stored by reference: getColumns hands out this same list, and setColumns swaps
     * it without copying, so edits by a caller show up here.
     */
    private ArrayList<StrukColModel> columns;

    public StrukModel(String id, String idtransaksi, int jenis, String title, String footer, ArrayList<StrukColModel> columns) {
        this.id = id;
        this.idtransaksi = idtransaksi;
        this.jenis = jenis;
        this.title = title;
        this.footer = footer;
        this.columns = columns;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public StrukModel(Parcel in) {
        id = in.readString();
        idtransaksi = in.readString();
        jenis = in.readInt();
        title = in.readString();
        footer = in.readString();
        // A null list written by writeTypedList comes back null, not empty, so readers of columns
        // must allow for null.
        columns = in.createTypedArrayList(StrukColModel.CREATOR);
    }

    public static final Creator<StrukModel> CREATOR = new Creator<StrukModel>() {
        @Override
        public StrukModel createFromParcel(Parcel in) {
            return new StrukModel(in);
        }

        @Override
        public StrukModel[] newArray(int size) {
            return new StrukModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getIdtransaksi() {
        return idtransaksi;
    }

    public int getJenis() {
        return jenis;
    }

    public String getTitle() {
        return title;
    }

    public String getFooter() {
        return footer;
    }

    public ArrayList<StrukColModel> getColumns() {
        return columns;
    }

    public void setColumns(ArrayList<StrukColModel> columns) {
        this.columns = columns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(idtransaksi);
        dest.writeInt(jenis);
        dest.writeString(title);
        dest.writeString(footer);
        dest.writeTypedList(columns);
    }
}
