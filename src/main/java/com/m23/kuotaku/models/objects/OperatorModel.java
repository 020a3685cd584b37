/*
 * An operator with its number prefixes and product list, parcelled in the order of its fields.
 * products is the only part that changes after construction. emptyProduct and addProduct both
 * replace a null list with a new one, so a caller can clear and refill products without checking
 * for null first. newDigiposOperator builds a fixed operator entry whose name comes from a string
 * resource.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.content.Context;
import com.m23.kuotaku.R;

import java.util.ArrayList;

/**
 * An operator: id, name, logo and the number prefixes it serves. products is filled per operator by
 * ProductListResponse.
 */
public class OperatorModel implements Parcelable {
    private String operatorid;
    private String operatornama;
    private String operatorurlimage;
    private ArrayList<String> prefix;
    /**
     * This may be null after the main constructor. Both mutators create an empty list before
     * touching it.
     */
    private ArrayList<ProductModel> products;

    public OperatorModel(String operatorid, String operatornama, String operatorurlimage, ArrayList<String> prefix, ArrayList<ProductModel> products) {
        this.operatorid = operatorid;
        this.operatornama = operatornama;
        this.operatorurlimage = operatorurlimage;
        this.prefix = prefix;
        this.products = products;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public OperatorModel(Parcel in) {
        operatorid = in.readString();
        operatornama = in.readString();
        operatorurlimage = in.readString();
        prefix = in.createStringArrayList();
        // Read with ProductModel.CREATOR, pairing with writeTypedList. Each product keeps its own
        // operatorid because ProductModel parcels that field.
        products = in.createTypedArrayList(ProductModel.CREATOR);
    }

    public static final Creator<OperatorModel> CREATOR = new Creator<OperatorModel>() {
        @Override
        public OperatorModel createFromParcel(Parcel in) {
            return new OperatorModel(in);
        }

        @Override
        public OperatorModel[] newArray(int size) {
            return new OperatorModel[size];
        }
    };

    public String getOperatorid() {
        return operatorid;
    }

    public String getOperatornama() {
        return operatornama;
    }

    public String getOperatorurlimage() {
        return operatorurlimage;
    }

    /**
     * Returns the stored prefix list itself. A caller's edits show up in this operator.
     */
    public ArrayList<String> getPrefix() {
        return prefix;
    }

    public ArrayList<ProductModel> getProducts() {
        return products;
    }

    /**
     * The fixed operator of the Telkomsel package menus (digipos, omni, simple, sidompul), whose
     * products carry no operator of their own.
     */
    public static OperatorModel newDigiposOperator(Context context) {
        // The id "digipos" is fixed, there is no image URL, and prefix and products start as empty
        // lists, so addProduct can be used right away.
        return new OperatorModel("digipos", context.getString(R.string.operator_telkomsel), null,
                new ArrayList<String>(), new ArrayList<ProductModel>());
    }

    public void emptyProduct() {
        if (products == null) {
            products = new ArrayList<>();
        }
        // Clears in place, so anyone holding the list returned by getProducts sees it emptied.
        // Afterwards products is never null.
        products.clear();
    }

    public void addProduct(ProductModel product) {
        if (products == null) {
            products = new ArrayList<>();
        }
        // Appends in call order. Duplicate products are kept.
        products.add(product);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operatorid);
        dest.writeString(operatornama);
        dest.writeString(operatorurlimage);
        dest.writeStringList(prefix);
        dest.writeTypedList(products);
    }
}
