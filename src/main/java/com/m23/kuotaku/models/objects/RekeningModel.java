/*
 * Holds one bank account as three strings and passes it through a Parcel. writeToParcel writes
 * bank, account number and holder in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. The class has no setters, so its fields stay as
 * constructed.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank account of the server owner that a deposit is transferred to.
 */
public class RekeningModel implements Parcelable {
    private String bank;
    private String norek;
    private String atasnama;

    public RekeningModel(String bank, String norek, String atasnama) {
        this.bank = bank;
        this.norek = norek;
        this.atasnama = atasnama;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public RekeningModel(Parcel in) {
        bank = in.readString();
        norek = in.readString();
        atasnama = in.readString();
    }

    public static final Creator<RekeningModel> CREATOR = new Creator<RekeningModel>() {
        @Override
        public RekeningModel createFromParcel(Parcel in) {
            return new RekeningModel(in);
        }

        @Override
        public RekeningModel[] newArray(int size) {
            return new RekeningModel[size];
        }
    };

    public String getBank() {
        return bank;
    }

    public String getNorek() {
        return norek;
    }

    public String getAtasnama() {
        return atasnama;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor; otherwise every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bank);
        dest.writeString(norek);
        dest.writeString(atasnama);
    }
}
