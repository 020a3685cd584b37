/*
 * One payment with its method and method-specific detail, parcelled field by field. method and
 * detail are nested Parcelables written with writeParcelable, which records each object's class.
 * Because of that, detail can be any BaseDetailModel subclass and is rebuilt as that subclass when
 * read. setDetail is the only mutator; it lets a caller attach or replace the detail after the
 * payment is built.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import com.m23.kuotaku.models.objects.paymentdetails.BaseDetailModel;

/**
 * A payment and what to pay: total, status, expiry, method, and the method's own detail.
 */
public class PaymentDetailModel implements Parcelable {
    private int id;
    private String namaproduk;
    /**
     * Whole amount as an int. status, expire, tanggal and jam are kept as strings and are not
     * parsed here.
     */
    private int total;
    private String status;
    private String expire;
    private String tanggal;
    private String jam;
    private PaymentMethodModel method;
    private BaseDetailModel detail;

    public PaymentDetailModel(int id, String namaproduk, int total, String status, String expire, String tanggal, String jam, PaymentMethodModel method, BaseDetailModel detail) {
        this.id = id;
        this.namaproduk = namaproduk;
        this.total = total;
        this.status = status;
        this.expire = expire;
        this.tanggal = tanggal;
        this.jam = jam;
        this.method = method;
        this.detail = detail;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public PaymentDetailModel(Parcel in) {
        id = in.readInt();
        namaproduk = in.readString();
        total = in.readInt();
        status = in.readString();
        expire = in.readString();
        tanggal = in.readString();
        jam = in.readString();
        // The class loader lets readParcelable find the CREATOR of the class name stored in the
        // Parcel.
        method = in.readParcelable(PaymentMethodModel.class.getClassLoader());
        // Read after method, matching the write order. A null detail that was written comes back
        // as null.
        detail = in.readParcelable(BaseDetailModel.class.getClassLoader());
    }

    public static final Creator<PaymentDetailModel> CREATOR = new Creator<PaymentDetailModel>() {
        @Override
        public PaymentDetailModel createFromParcel(Parcel in) {
            return new PaymentDetailModel(in);
        }

        @Override
        public PaymentDetailModel[] newArray(int size) {
            return new PaymentDetailModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNamaproduk() {
        return namaproduk;
    }

    public int getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public String getExpire() {
        return expire;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getJam() {
        return jam;
    }

    public PaymentMethodModel getMethod() {
        return method;
    }

    public BaseDetailModel getDetail() {
        return detail;
    }

    /**
     * Replaces the reference only. The previous detail object is not changed.
     */
    public void setDetail(BaseDetailModel detail) {
        this.detail = detail;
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
        dest.writeString(status);
        dest.writeString(expire);
        dest.writeString(tanggal);
        dest.writeString(jam);
        // flags are passed through to the nested writes, so both objects are written under the
        // same flags as this payment.
        dest.writeParcelable(method, flags);
        dest.writeParcelable(detail, flags);
    }
}
