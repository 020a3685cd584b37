/*
 * Holds one transfer-history row and carries it between Android components as a Parcel.
 * writeToParcel writes the six fields in a fixed order, the Parcel constructor reads them back in
 * that order, and CREATOR connects the two for the platform. getSection turns one page of rows
 * into ListItem entries for a sectioned list by comparing each row's tanggal with the previous
 * row's and checking the already shown list through ListItem.containsHeader. No method changes a
 * row after it is constructed.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

/**
 * One balance transfer to a downline: his name and id, and the amount.
 */
public class HistoryTransferModel implements Parcelable {
    private String id;
    private String tanggal;
    private String jam;
    private String nama;
    private String iddownline;
    private int jumlah;

    public HistoryTransferModel(String id, String tanggal, String jam, String nama, String iddownline, int jumlah) {
        this.id = id;
        this.tanggal = tanggal;
        this.jam = jam;
        this.nama = nama;
        this.iddownline = iddownline;
        this.jumlah = jumlah;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public HistoryTransferModel(Parcel in) {
        id = in.readString();
        tanggal = in.readString();
        jam = in.readString();
        nama = in.readString();
        iddownline = in.readString();
        jumlah = in.readInt();
    }

    public static final Creator<HistoryTransferModel> CREATOR = new Creator<HistoryTransferModel>() {
        @Override
        public HistoryTransferModel createFromParcel(Parcel in) {
            return new HistoryTransferModel(in);
        }

        @Override
        public HistoryTransferModel[] newArray(int size) {
            return new HistoryTransferModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getJam() {
        return jam;
    }

    public String getNama() {
        return nama;
    }

    public String getIddownline() {
        return iddownline;
    }

    public int getJumlah() {
        return jumlah;
    }

    /**
     * Flattens rows into a sectioned list, with a date header before each run of equal tanggal.
     * A header already in oldData is not repeated, so a new page continues the previous section.
     */
    public static ArrayList<ListItem<HistoryTransferModel>> getSection(
            ArrayList<HistoryTransferModel> listData,
            ArrayList<ListItem<HistoryTransferModel>> oldData
    ) {
        ArrayList<ListItem<HistoryTransferModel>> sections = new ArrayList<>();
        String lastDate = "";
        for (HistoryTransferModel row : listData) {
            // A header is considered only when tanggal differs from the row before. For example,
            // rows dated X, X, Y with oldData already holding header X give row, row, header Y,
            // row.
            if (!lastDate.equals(row.getTanggal())) {
                // The size check short-circuits, so containsHeader is never called on an empty
                // oldData. On a first page, every date change therefore adds a header.
                if (!(oldData.size() != 0 && ListItem.containsHeader(row.getTanggal(), oldData))) {
                    sections.add(new ListItem<HistoryTransferModel>(row.getTanggal()));
                }
            }
            sections.add(new ListItem<HistoryTransferModel>(row));
            // Only oldData is searched for existing headers, not sections. With an empty oldData,
            // rows dated X, Y, X get three headers: X, Y and X again.
            lastDate = row.getTanggal();
        }
        return sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the reads in the Parcel constructor. Reordering
        // or inserting a field here without changing the constructor shifts every later value.
        dest.writeString(id);
        dest.writeString(tanggal);
        dest.writeString(jam);
        dest.writeString(nama);
        dest.writeString(iddownline);
        dest.writeInt(jumlah);
    }
}
