/*
 * A transaction history row that can be parceled and grouped into a sectioned list by getSection.
 * getSection follows the same rules as the balance history: a header for each change of tanggal,
 * skipped when oldData already has it. getStatusTransaksi maps the status string to the label
 * shown for it.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One transaction of the history and of the detail screen. status "0" is in process, "1" success,
 * "2" failed; harga is whole rupiah; sn is the serial number the supplier returned.
 */
public class HistoryTransaksiModel implements Parcelable {
    private String id;
    private String tanggal;
    private String jam;
    private String kodeproduk;
    private String namaproduk;
    private String tujuan;
    private int harga;
    private String status;
    private String sn;
    private String keterangan;

    public HistoryTransaksiModel(String id, String tanggal, String jam, String kodeproduk, String namaproduk, String tujuan, int harga, String status, String sn, String keterangan) {
        this.id = id;
        this.tanggal = tanggal;
        this.jam = jam;
        this.kodeproduk = kodeproduk;
        this.namaproduk = namaproduk;
        this.tujuan = tujuan;
        this.harga = harga;
        this.status = status;
        this.sn = sn;
        this.keterangan = keterangan;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public HistoryTransaksiModel(Parcel in) {
        id = in.readString();
        tanggal = in.readString();
        jam = in.readString();
        kodeproduk = in.readString();
        namaproduk = in.readString();
        tujuan = in.readString();
        // harga is read as an int between the strings, in the same spot writeToParcel puts it;
        // reading it in another spot would shift every field after it.
        harga = in.readInt();
        status = in.readString();
        sn = in.readString();
        keterangan = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild rows, and arrays of rows, from a Parcel.
     */
    public static final Creator<HistoryTransaksiModel> CREATOR = new Creator<HistoryTransaksiModel>() {
        @Override
        public HistoryTransaksiModel createFromParcel(Parcel in) {
            return new HistoryTransaksiModel(in);
        }

        @Override
        public HistoryTransaksiModel[] newArray(int size) {
            return new HistoryTransaksiModel[size];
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

    public String getKodeproduk() {
        return kodeproduk;
    }

    public String getNamaproduk() {
        return namaproduk;
    }

    public String getTujuan() {
        return tujuan;
    }

    public int getHarga() {
        return harga;
    }

    public String getStatus() {
        return status;
    }

    public String getSn() {
        return sn;
    }

    public String getKeterangan() {
        return keterangan;
    }

    /**
     * The label of each status code.
     */
    public static HashMap<String, String> getStatusTransaksi() {
        // A new map is built on each call, so a caller may change it freely; a status outside "0",
        // "1" and "2" gives null from get.
        HashMap<String, String> labels = new HashMap<>();
        labels.put("0", "Diproses");
        labels.put("1", "Sukses");
        labels.put("2", "Gagal");
        return labels;
    }

    /**
     * Flattens rows into a sectioned list, with a date header before each run of equal tanggal.
     * A header already in oldData is not repeated, so a new page continues the previous section.
     */
    public static ArrayList<ListItem<HistoryTransaksiModel>> getSection(
            ArrayList<HistoryTransaksiModel> listData,
            ArrayList<ListItem<HistoryTransaksiModel>> oldData
    ) {
        ArrayList<ListItem<HistoryTransaksiModel>> sections = new ArrayList<>();
        String lastDate = "";
        for (HistoryTransaksiModel row : listData) {
            // With an empty oldData, rows in the order A, A, B give header A, row, row, header B,
            // row.
            if (!lastDate.equals(row.getTanggal())) {
                // Only oldData is searched for an existing header, so a date that comes back later
                // in the same page, as in A, B, A, gets a second header.
                if (!(oldData.size() != 0 && ListItem.containsHeader(row.getTanggal(), oldData))) {
                    sections.add(new ListItem<HistoryTransaksiModel>(row.getTanggal()));
                }
            }
            // Every row gets its own item, after its header if one was added, so the list keeps
            // the server's order.
            sections.add(new ListItem<HistoryTransaksiModel>(row));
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
        dest.writeString(kodeproduk);
        dest.writeString(namaproduk);
        dest.writeString(tujuan);
        // The order here must match the Parcel constructor: six strings, then harga as an int,
        // then status, sn and keterangan.
        dest.writeInt(harga);
        dest.writeString(status);
        dest.writeString(sn);
        dest.writeString(keterangan);
    }
}
