/*
 * A balance history row that is Parcelable and can turn a page of rows into the header and row
 * items of a sectioned list. getSection is called per page with the list built so far, so headers
 * already shown are not added again. The Parcel constructor and writeToParcel keep the same field
 * order.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

/**
 * One balance mutation. mutasi is signed (negative for a debit); saldo is the balance after it.
 */
public class HistorySaldoModel implements Parcelable {
    private String id;
    private String tanggal;
    private String jam;
    private String keterangan;
    private int mutasi;
    private int saldo;

    public HistorySaldoModel(String id, String tanggal, String jam, String keterangan, int mutasi, int saldo) {
        this.id = id;
        this.tanggal = tanggal;
        this.jam = jam;
        this.keterangan = keterangan;
        this.mutasi = mutasi;
        this.saldo = saldo;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public HistorySaldoModel(Parcel in) {
        id = in.readString();
        tanggal = in.readString();
        jam = in.readString();
        keterangan = in.readString();
        mutasi = in.readInt();
        saldo = in.readInt();
    }

    public static final Creator<HistorySaldoModel> CREATOR = new Creator<HistorySaldoModel>() {
        @Override
        public HistorySaldoModel createFromParcel(Parcel in) {
            return new HistorySaldoModel(in);
        }

        @Override
        public HistorySaldoModel[] newArray(int size) {
            return new HistorySaldoModel[size];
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

    public String getKeterangan() {
        return keterangan;
    }

    public int getMutasi() {
        return mutasi;
    }

    public int getSaldo() {
        return saldo;
    }

    /**
     * Flattens rows into a sectioned list, with a date header before each run of equal tanggal.
     * A header already in oldData is not repeated, so a new page continues the previous section.
     */
    public static ArrayList<ListItem<HistorySaldoModel>> getSection(
            ArrayList<HistorySaldoModel> listData,
            ArrayList<ListItem<HistorySaldoModel>> oldData
    ) {
        ArrayList<ListItem<HistorySaldoModel>> sections = new ArrayList<>();
        String lastDate = "";
        for (HistorySaldoModel row : listData) {
            // Only a change from the previous row's date opens a section, so rows need to come
            // grouped by tanggal: dates A, B, A give three headers, A, B and A again.
            if (!lastDate.equals(row.getTanggal())) {
                // The check looks only at oldData, not at the headers added in this call; with an
                // empty oldData every change of date gets a header. For example, if oldData has
                // the header "01-05" and the page holds 01-05, 01-05, 02-05, the result is row,
                // row, header 02-05, row.
                if (!(oldData.size() != 0 && ListItem.containsHeader(row.getTanggal(), oldData))) {
                    sections.add(new ListItem<HistorySaldoModel>(row.getTanggal()));
                }
            }
            sections.add(new ListItem<HistorySaldoModel>(row));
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
        dest.writeString(id);
        dest.writeString(tanggal);
        dest.writeString(jam);
        dest.writeString(keterangan);
        // Written as ints, so mutasi keeps its sign across the Parcel.
        dest.writeInt(mutasi);
        dest.writeInt(saldo);
    }
}
