/*
 * Holds a saved destination as id, name and number strings and moves it through a Parcel. CREATOR
 * rebuilds it by calling the Parcel constructor, which reads the three strings back in the order
 * writeToParcel wrote them.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A destination number the reseller saved for a menu, with the name he gave it.
 */
public class ResellerNomorTujuanModel implements Parcelable {
    private String id;
    private String nama;
    /**
     * Kept as a String, so leading zeros and a leading plus sign survive unchanged.
     */
    private String nomor;

    public ResellerNomorTujuanModel(String id, String nama, String nomor) {
        this.id = id;
        this.nama = nama;
        this.nomor = nomor;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public ResellerNomorTujuanModel(Parcel in) {
        id = in.readString();
        nama = in.readString();
        nomor = in.readString();
    }

    public static final Creator<ResellerNomorTujuanModel> CREATOR = new Creator<ResellerNomorTujuanModel>() {
        @Override
        public ResellerNomorTujuanModel createFromParcel(Parcel in) {
            return new ResellerNomorTujuanModel(in);
        }

        @Override
        public ResellerNomorTujuanModel[] newArray(int size) {
            return new ResellerNomorTujuanModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getNomor() {
        return nomor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel string writes accept null, so a missing name or number round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nama);
        dest.writeString(nomor);
    }
}
