/*
 * Models one payment history entry: product name, total, kind, status, message, expiry, date and
 * time. It is created directly or from a Parcel and passed around as a Parcelable. getSection
 * turns a page of these into display items, putting a date header before each run of entries whose
 * date differs from the one before. It skips that header if the previously loaded items already
 * hold it.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.m23.kuotaku.app.models.ListItem;

public class HistoryPaymentModel implements Parcelable {
    private int id;
    private String namaproduk;
    /**
     * The total is held as an int, and it is written and read as one with writeInt and readInt.
     */
    private int total;
    private String jenis;
    private String status;
    private String pesan;
    /**
     * Expiry, date and time are kept as the text received; nothing here parses them.
     */
    private String expire;
    private String tanggal;
    private String jam;

    public HistoryPaymentModel(int id, String namaproduk, int total, String jenis, String status, String pesan, String expire, String tanggal, String jam) {
        this.id = id;
        this.namaproduk = namaproduk;
        this.total = total;
        this.jenis = jenis;
        this.status = status;
        this.pesan = pesan;
        this.expire = expire;
        this.tanggal = tanggal;
        this.jam = jam;
    }

    /**
     * Must read in the same order writeToParcel writes: id, namaproduk, total, jenis, status,
     * pesan, expire, tanggal, jam. The two int reads sit first and third.
     */
    public HistoryPaymentModel(Parcel in) {
        id = in.readInt();
        namaproduk = in.readString();
        total = in.readInt();
        jenis = in.readString();
        status = in.readString();
        pesan = in.readString();
        expire = in.readString();
        tanggal = in.readString();
        jam = in.readString();
    }

    public static final Creator<HistoryPaymentModel> CREATOR = new Creator<HistoryPaymentModel>() {
        @Override
        public HistoryPaymentModel createFromParcel(Parcel in) {
            return new HistoryPaymentModel(in);
        }

        @Override
        public HistoryPaymentModel[] newArray(int size) {
            return new HistoryPaymentModel[size];
        }
    };

    public String getExpire() {
        return expire;
    }

    public int getId() {
        return id;
    }

    public String getJam() {
        return jam;
    }

    public String getJenis() {
        return jenis;
    }

    public String getNamaproduk() {
        return namaproduk;
    }

    public String getPesan() {
        return pesan;
    }

    public String getStatus() {
        return status;
    }

    public String getTanggal() {
        return tanggal;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(namaproduk);
        dest.writeInt(total);
        dest.writeString(jenis);
        dest.writeString(status);
        dest.writeString(pesan);
        dest.writeString(expire);
        dest.writeString(tanggal);
        dest.writeString(jam);
    }

    /**
     * Returns only the new items to show, headers included; this method adds nothing to oldData.
     * For example, entries dated X, Y, Y, with oldData holding header X, give item, header Y,
     * item, item.
     */
    public static ArrayList<ListItem<HistoryPaymentModel>> getSection(
            ArrayList<HistoryPaymentModel> listData,
            ArrayList<ListItem<HistoryPaymentModel>> oldData
    ) {
        ArrayList<ListItem<HistoryPaymentModel>> historyPaymentModels = new ArrayList<>();
        String lastDate = "";
        for (HistoryPaymentModel historyPaymentModel : listData) {
            // Compares only with the previous entry, so a date repeated after another date gets a
            // second header in the same call.
            if (!lastDate.equals(historyPaymentModel.getTanggal())) {
                // When oldData is empty, containsHeader is not called, and every date change gets
                // a header.
                if (oldData.size() != 0 && ListItem.containsHeader(historyPaymentModel.getTanggal(), oldData)) {

                } else {
                    ListItem<HistoryPaymentModel> title = new ListItem<HistoryPaymentModel>(historyPaymentModel.getTanggal());
                    historyPaymentModels.add(title);
                }
            }
            ListItem<HistoryPaymentModel> detail = new ListItem<HistoryPaymentModel>(historyPaymentModel);
            historyPaymentModels.add(detail);
            lastDate = historyPaymentModel.getTanggal();
        }
        return historyPaymentModels;
    }
}
