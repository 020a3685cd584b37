package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

/**
 * One inbox message. idtransaksi is set when the message is about a transaction.
 */
public class InboxModel implements Parcelable {
    private String id;
    private String tanggal;
    private String jam;
    private String isi;
    private String idtransaksi;

    public InboxModel(String id, String tanggal, String jam, String isi, String idtransaksi) {
        this.id = id;
        this.tanggal = tanggal;
        this.jam = jam;
        this.isi = isi;
        this.idtransaksi = idtransaksi;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public InboxModel(Parcel in) {
        id = in.readString();
        tanggal = in.readString();
        jam = in.readString();
        isi = in.readString();
        idtransaksi = in.readString();
    }

    public static final Creator<InboxModel> CREATOR = new Creator<InboxModel>() {
        @Override
        public InboxModel createFromParcel(Parcel in) {
            return new InboxModel(in);
        }

        @Override
        public InboxModel[] newArray(int size) {
            return new InboxModel[size];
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

    public String getIsi() {
        return isi;
    }

    public String getIdtransaksi() {
        return idtransaksi;
    }

    /**
     * Every message as a row, with no date headers.
     */
    public static ArrayList<ListItem<InboxModel>> getNoHeaderSection(ArrayList<InboxModel> listData) {
        ArrayList<ListItem<InboxModel>> rows = new ArrayList<>();
        for (InboxModel row : listData) {
            rows.add(new ListItem<InboxModel>(row));
        }
        return rows;
    }

    /**
     * Flattens rows into a sectioned list, with a date header before each run of equal tanggal.
     * A header already in oldData is not repeated, so a new page continues the previous section.
     */
    public static ArrayList<ListItem<InboxModel>> getSection(
            ArrayList<InboxModel> listData,
            ArrayList<ListItem<InboxModel>> oldData
    ) {
        ArrayList<ListItem<InboxModel>> sections = new ArrayList<>();
        String lastDate = "";
        for (InboxModel row : listData) {
            if (!lastDate.equals(row.getTanggal())) {
                if (!(oldData.size() != 0 && ListItem.containsHeader(row.getTanggal(), oldData))) {
                    sections.add(new ListItem<InboxModel>(row.getTanggal()));
                }
            }
            sections.add(new ListItem<InboxModel>(row));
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
        dest.writeString(isi);
        dest.writeString(idtransaksi);
    }
}
