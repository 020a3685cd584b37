/*
 * Carries one reward entry from Gson-parsed JSON to Android components. It has getters only, plus
 * Parcelable support so it can travel in intents and bundles.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HadiahModel implements Parcelable {
    /**
     * Gson fills id from the JSON key "idhadiahpoin" and nama from "hadiah"; the other fields use
     * their own names as keys.
     */
    @SerializedName("idhadiahpoin")
    private String id;
    private String jenishadiah;
    @SerializedName("hadiah")
    private String nama;
    private String imgurl;
    private String nomor;
    /**
     * The point amount is kept as text, as received.
     */
    private String jumlahpoin;


    /**
     * Reads fields in the exact order writeToParcel writes them: id, nomor, jumlahpoin, nama,
     * imgurl, jenishadiah. Changing one order without the other puts values in the wrong fields.
     */
    public HadiahModel(Parcel in) {
        id = in.readString();
        nomor = in.readString();
        jumlahpoin = in.readString();
        nama = in.readString();
        imgurl = in.readString();
        jenishadiah = in.readString();
    }

    public static final Creator<HadiahModel> CREATOR = new Creator<HadiahModel>() {
        @Override
        public HadiahModel createFromParcel(Parcel in) {
            return new HadiahModel(in);
        }

        @Override
        public HadiahModel[] newArray(int size) {
            return new HadiahModel[size];
        }
    };

    /**
     * Parameters follow the parcel order rather than the field declaration order, so nama comes
     * fourth and jenishadiah comes last.
     */
    public HadiahModel(String id, String nomor, String jumlahpoin, String nama, String imgurl, String jenishadiah) {
        this.id = id;
        this.nomor = nomor;
        this.jumlahpoin = jumlahpoin;
        this.nama = nama;
        this.imgurl = imgurl;
        this.jenishadiah = jenishadiah;
    }


    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getJenishadiah() {
        return jenishadiah;
    }

    public String getJumlahpoin() {
        return jumlahpoin;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nomor);
        dest.writeString(jumlahpoin);
        dest.writeString(nama);
        dest.writeString(imgurl);
        dest.writeString(jenishadiah);
    }
}
