/*
 * Holds a user's profile, flags and balances and moves them through a Parcel: six strings, then
 * the active flag as one byte, then balance and commission as ints. CREATOR rebuilds a user
 * through the Parcel constructor, which reads the same sequence. The fields have getters only, so
 * a changed balance needs a new object.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in reseller or one of his downlines. Saldo and komisi are whole rupiah; markup is the
 * downline's markup as typed.
 */
public class UserModel implements Parcelable {
    private String id;
    private String nama;
    private String email;
    private String alamat;
    private String alias;
    /**
     * A String that nothing here parses or checks, so it may hold any text, including null.
     */
    private String markup;
    /**
     * Sent as a byte: true becomes 1 and false 0, and on reading any nonzero byte counts as true.
     */
    private boolean aktif;
    /**
     * Whole rupiah in an int, which tops out near 2.1 billion.
     */
    private int saldo;
    private int komisi;

    public UserModel(String id, String nama, String email, String alamat, String alias, String markup, boolean aktif, int saldo, int komisi) {
        this.id = id;
        this.nama = nama;
        this.email = email;
        this.alamat = alamat;
        this.alias = alias;
        this.markup = markup;
        this.aktif = aktif;
        this.saldo = saldo;
        this.komisi = komisi;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public UserModel(Parcel in) {
        id = in.readString();
        nama = in.readString();
        email = in.readString();
        alamat = in.readString();
        alias = in.readString();
        markup = in.readString();
        aktif = in.readByte() != 0;
        saldo = in.readInt();
        komisi = in.readInt();
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getEmail() {
        return email;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getAlias() {
        return alias;
    }

    public String getMarkup() {
        return markup;
    }

    public boolean getAktif() {
        return aktif;
    }

    public int getSaldo() {
        return saldo;
    }

    public int getKomisi() {
        return komisi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nama);
        dest.writeString(email);
        dest.writeString(alamat);
        dest.writeString(alias);
        dest.writeString(markup);
        // Example: aktif true writes byte 1, and the reader's readByte() != 0 then gives true
        // again.
        dest.writeByte((byte) (aktif ? 1 : 0));
        dest.writeInt(saldo);
        dest.writeInt(komisi);
    }
}
