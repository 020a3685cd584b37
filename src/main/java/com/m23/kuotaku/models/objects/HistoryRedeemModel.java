/*
 * Models one redeemed-reward history entry whose fields are all text, created directly or from a
 * Parcel. getStatustext capitalises the status text for display, while the parcel keeps it as
 * stored. getSection groups a page of entries under date headers, skipping any date header already
 * present in the earlier loaded items.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.m23.kuotaku.app.models.ListItem;

public class HistoryRedeemModel implements Parcelable {
    private String tanggal;
    private String jam;
    private String statustext;
    private String status;
    private String hadiah;
    private String imgurl;
    private String jumlahpoint;

    public HistoryRedeemModel(String tanggal, String jam, String statustext, String status, String hadiah, String imgurl, String jumlahpoint) {
        this.tanggal = tanggal;
        this.jam = jam;
        this.statustext = statustext;
        this.status = status;
        this.hadiah = hadiah;
        this.imgurl = imgurl;
        this.jumlahpoint = jumlahpoint;
    }

    /**
     * Reads in the same order writeToParcel writes: tanggal, jam, statustext, status, hadiah,
     * imgurl, jumlahpoint.
     */
    public HistoryRedeemModel(Parcel in) {
        tanggal = in.readString();
        jam = in.readString();
        statustext = in.readString();
        status = in.readString();
        hadiah = in.readString();
        imgurl = in.readString();
        jumlahpoint = in.readString();
    }

    public static final Creator<HistoryRedeemModel> CREATOR = new Creator<HistoryRedeemModel>() {
        @Override
        public HistoryRedeemModel createFromParcel(Parcel in) {
            return new HistoryRedeemModel(in);
        }

        @Override
        public HistoryRedeemModel[] newArray(int size) {
            return new HistoryRedeemModel[size];
        }
    };

    public String getHadiah() {
        return hadiah;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getJam() {
        return jam;
    }

    public String getJumlahpoint() {
        return jumlahpoint;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Uppercases only the first character and leaves the rest as it is: "diproses" becomes
     * "Diproses" and "sUKSES" becomes "SUKSES". Null or empty text is returned unchanged before
     * substring is reached.
     */
    public String getStatustext() {
        if (statustext == null || statustext.isEmpty()) {
            return statustext;
        }
        return statustext.substring(0, 1).toUpperCase() + statustext.substring(1);
    }

    public String getTanggal() {
        return tanggal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tanggal);
        dest.writeString(jam);
        // The raw status text is written, so the capitalised form is never stored.
        dest.writeString(statustext);
        dest.writeString(status);
        dest.writeString(hadiah);
        dest.writeString(imgurl);
        dest.writeString(jumlahpoint);
    }

    /**
     * Dates D1, D1, D2 with no earlier items give header D1, item, item, header D2, item. Entries
     * need to arrive grouped by date, since only the previous entry's date is compared.
     */
    public static ArrayList<ListItem<HistoryRedeemModel>> getSection(
            ArrayList<HistoryRedeemModel> listData,
            ArrayList<ListItem<HistoryRedeemModel>> oldData
    ) {
        ArrayList<ListItem<HistoryRedeemModel>> historyRedeemModels = new ArrayList<>();
        String lastDate = "";
        for (HistoryRedeemModel historyRedeemModel : listData) {
            if (!lastDate.equals(historyRedeemModel.getTanggal())) {
                // A date whose header is already in oldData gets no new header, so the next page
                // continues the group already on screen.
                if (oldData.size() != 0 && ListItem.containsHeader(historyRedeemModel.getTanggal(), oldData)) {

                } else {
                    ListItem<HistoryRedeemModel> title = new ListItem<HistoryRedeemModel>(historyRedeemModel.getTanggal());
                    historyRedeemModels.add(title);
                }
            }
            ListItem<HistoryRedeemModel> detail = new ListItem<HistoryRedeemModel>(historyRedeemModel);
            historyRedeemModels.add(detail);
            lastDate = historyRedeemModel.getTanggal();
        }
        return historyRedeemModels;
    }
}
