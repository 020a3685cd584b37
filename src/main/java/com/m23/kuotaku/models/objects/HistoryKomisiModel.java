/*
 * Models one commission history entry, built directly, by Gson or from a Parcel, and groups a page
 * of entries into a list for display. getSection walks the entries in order and puts a date header
 * item before each run of entries with a new date. It leaves out any header that the already
 * loaded list contains.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

public class HistoryKomisiModel implements Parcelable {
    private String id;
    private String jam;
    private String tanggal;
    private String keterangan;
    private int mutasi;
    /**
     * Gson reads this flag from the JSON key "sudahdiambil".
     */
    @SerializedName("sudahdiambil")
    private boolean redeemed;

    public HistoryKomisiModel(String id, String tanggal, String jam, String keterangan, int mutasi, boolean redeemed) {
        this.id = id;
        this.tanggal = tanggal;
        this.jam = jam;
        this.keterangan = keterangan;
        this.mutasi = mutasi;
        this.redeemed = redeemed;
    }

    public HistoryKomisiModel(Parcel in) {
        id = in.readString();
        tanggal = in.readString();
        jam = in.readString();
        keterangan = in.readString();
        mutasi = in.readInt();
        // Stored as one byte, 1 for true and 0 for false; any nonzero byte reads as true.
        redeemed = in.readByte() != 0;
    }

    public static final Creator<HistoryKomisiModel> CREATOR = new Creator<HistoryKomisiModel>() {
        @Override
        public HistoryKomisiModel createFromParcel(Parcel in) {
            return new HistoryKomisiModel(in);
        }

        @Override
        public HistoryKomisiModel[] newArray(int size) {
            return new HistoryKomisiModel[size];
        }
    };

    public String getId() { return id; }

    public String getTanggal() { return tanggal; }

    public String getJam() { return jam; }

    public String getKeterangan() { return keterangan; }

    public int getMutasi() { return mutasi; }

    public boolean getRedeemed() { return redeemed; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tanggal);
        dest.writeString(jam);
        dest.writeString(keterangan);
        dest.writeInt(mutasi);
        dest.writeByte((byte) (redeemed ? 1 : 0));
    }

    /**
     * Headers only appear where the date changes from the previous entry, so input should be
     * grouped by date. Dates A, A, B give header A, two items, header B, item, while A, B, A give
     * three headers. If oldData already holds header A, the first case starts directly with the
     * two items.
     */
    public static ArrayList<ListItem<HistoryKomisiModel>> getSection(
            ArrayList<HistoryKomisiModel> listData,
            ArrayList<ListItem<HistoryKomisiModel>> oldData
    ) {
        ArrayList<ListItem<HistoryKomisiModel>> historyKomisiModels = new ArrayList<>();
        String lastDate = "";
        for (HistoryKomisiModel historyKomisiModel : listData) {
            if (!lastDate.equals(historyKomisiModel.getTanggal())) {
                // The empty branch is the skip: a later page that continues a date already on
                // screen gets no second header. With empty oldData, every date change gets a
                // header.
                if (oldData.size() != 0 && ListItem.containsHeader(historyKomisiModel.getTanggal(), oldData)) {

                } else {
                    ListItem<HistoryKomisiModel> title = new ListItem<HistoryKomisiModel>(historyKomisiModel.getTanggal());
                    historyKomisiModels.add(title);
                }
            }
            ListItem<HistoryKomisiModel> detail = new ListItem<HistoryKomisiModel>(historyKomisiModel);
            historyKomisiModels.add(detail);
            lastDate = historyKomisiModel.getTanggal();
        }
        return historyKomisiModels;
    }
}
