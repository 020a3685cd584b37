/*
 * A label, description and price row for the payment summary, parcelled as three fields. Static
 * factories build these rows from each product type, from a typed top-up amount or from a method's
 * admin fee. The product factories, except the omni one, choose hargapromo when the product's
 * promo flag is set and harga otherwise. The Context supplies string resources for the topup,
 * admin and digipos rows.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.content.Context;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.digipos.DigiposProdukModel;
import com.m23.kuotaku.models.objects.omni.OmniProdukModel;
import com.m23.kuotaku.models.objects.sidompul.SidompulProdukModel;
import com.m23.kuotaku.models.objects.simple.SimpleProdukModel;

/**
 * One line of the payment summary sheet: a label, a detail line and a price in whole rupiah.
 */
public class PaymentItemModel implements Parcelable {
    private String title;
    private String description;
    private int price;

    public PaymentItemModel(String title, String description, int price) {
        this.title = title;
        this.description = description;
        this.price = price;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public PaymentItemModel(Parcel in) {
        title = in.readString();
        description = in.readString();
        price = in.readInt();
    }

    public static final Creator<PaymentItemModel> CREATOR = new Creator<PaymentItemModel>() {
        @Override
        public PaymentItemModel createFromParcel(Parcel in) {
            return new PaymentItemModel(in);
        }

        @Override
        public PaymentItemModel[] newArray(int size) {
            return new PaymentItemModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    /**
     * The product line. jumlah is the number of units (vouchers); the price is the unit price, the
     * promo price when there is one, times jumlah.
     */
    public static PaymentItemModel newProductItem(Context context, ProductModel product, OperatorModel operator, int jumlah) {
        // The promo flag decides the unit price. For example, with harga 6000, hargapromo 5000 and
        // promo true, harga becomes 5000.
        int harga = product.getPromo() ? product.getHargapromo() : product.getHarga();
        // The suffix is added only above one. jumlah 3 gives "name x3", while jumlah 1 or less
        // gives the bare name.
        String title = jumlah > 1 ? product.getNamaproduk() + " x" + jumlah : product.getNamaproduk();
        // The price is unit times jumlah in int arithmetic, so 5000 × 3 gives 15000. The
        // description is the operator name, or "" when operator is null.
        return new PaymentItemModel(title, operator != null ? operator.getOperatornama() : "", harga * jumlah);
    }

    public static PaymentItemModel newDigiposProductItem(Context context, DigiposProdukModel product) {
        return new PaymentItemModel(product.getNamaproduk(), context.getString(R.string.operator_telkomsel),
                product.getPromo() ? product.getHargapromo() : product.getHarga());
    }

    public static PaymentItemModel newOmniProductItem(Context context, OmniProdukModel product) {
        // harga is used directly with no promo check, and durasi becomes the description line.
        return new PaymentItemModel(product.getNama(), product.getDurasi(), product.getHarga());
    }

    public static PaymentItemModel newSidompulProductItem(Context context, SidompulProdukModel product) {
        return new PaymentItemModel(product.getNamaproduk(), product.getKategori(),
                product.isPromo() ? product.getHargapromo() : product.getHarga());
    }

    public static PaymentItemModel newSimpleProductItem(Context context, SimpleProdukModel product) {
        return new PaymentItemModel(product.getNamaproduk(), product.getKategori(),
                product.isPromo() ? product.getHargapromo() : product.getHarga());
    }

    /**
     * The topup line: the amount typed, without separators.
     */
    public static PaymentItemModel newTopupItem(Context context, String nominal) {
        // parseInt throws NumberFormatException on text such as "50.000", so nominal must contain
        // digits only. "50000" gives 50000.
        return new PaymentItemModel(context.getString(R.string.topup_saldo), "", Integer.parseInt(nominal));
    }

    /**
     * The admin fee the method adds to an amount.
     */
    public static PaymentItemModel newAdminItem(Context context, PaymentMethodModel method, String nominal) {
        // The fee is the method's flat admin plus a rounded percentage. For example, admin 1000,
        // admin_persen 0.7 and "100000" give 1000 + 700 = 1700, while the balance and ticket
        // methods give 0.
        return new PaymentItemModel(context.getString(R.string.admin), method.getNama(),
                method.getAdminFee(Integer.parseInt(nominal)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(price);
    }
}
