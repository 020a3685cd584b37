/*
 * Carries bank-transfer payment details as bank, account number and holder strings and moves them
 * through a Parcel. Both directions pass through the BaseDetailModel part first, which carries
 * nothing, then handle the three strings in one fixed order.
 */
package com.m23.kuotaku.models.objects.paymentdetails;

import android.os.Parcel;

/**
 * Transfer to a bank account (methods 1 to 3): bank, account number and holder.
 */
public class StandardBankDetailModel extends BaseDetailModel {
    private String bank;
    private String norek;
    /**
     * Same three fields as RekeningModel, but this class is a BaseDetailModel and so can stand
     * where a payment detail is expected.
     */
    private String atasnama;

    public StandardBankDetailModel(String bank, String norek, String atasnama) {
        this.bank = bank;
        this.norek = norek;
        this.atasnama = atasnama;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public StandardBankDetailModel(Parcel in) {
        super(in);
        bank = in.readString();
        norek = in.readString();
        atasnama = in.readString();
    }

    /**
     * Reading needs this CREATOR. The base one would return a BaseDetailModel and leave these
     * three strings unread.
     */
    public static final Creator<StandardBankDetailModel> CREATOR = new Creator<StandardBankDetailModel>() {
        @Override
        public StandardBankDetailModel createFromParcel(Parcel in) {
            return new StandardBankDetailModel(in);
        }

        @Override
        public StandardBankDetailModel[] newArray(int size) {
            return new StandardBankDetailModel[size];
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bank);
        dest.writeString(norek);
        dest.writeString(atasnama);
    }
}
