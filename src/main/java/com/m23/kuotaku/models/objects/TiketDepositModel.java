/*
 * Holds one deposit ticket as id, amount, time and status and moves it through a Parcel as string,
 * int, string, string. CREATOR rebuilds a ticket through the Parcel constructor, which must read
 * the fields in that same order.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A deposit ticket: the amount to transfer, when it was made and its status.
 */
public class TiketDepositModel implements Parcelable {
    private String id;
    /**
     * An int, so amounts above 2,147,483,647 cannot be held. waktu and status stay as text and are
     * not parsed here.
     */
    private int nominal;
    private String waktu;
    private String status;

    public TiketDepositModel(String id, int nominal, String waktu, String status) {
        this.id = id;
        this.nominal = nominal;
        this.waktu = waktu;
        this.status = status;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public TiketDepositModel(Parcel in) {
        id = in.readString();
        nominal = in.readInt();
        waktu = in.readString();
        status = in.readString();
    }

    public static final Creator<TiketDepositModel> CREATOR = new Creator<TiketDepositModel>() {
        @Override
        public TiketDepositModel createFromParcel(Parcel in) {
            return new TiketDepositModel(in);
        }

        @Override
        public TiketDepositModel[] newArray(int size) {
            return new TiketDepositModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getNominal() {
        return nominal;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing a field's type, for example nominal to long, must change the matching read call
     * too, since the Parcel holds no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(nominal);
        dest.writeString(waktu);
        dest.writeString(status);
    }
}
