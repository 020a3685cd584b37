/*
 * Offers two ways to read a product list. The first spreads each product record into the matching
 * OperatorModel from a list the caller passes, first clearing every operator's products. The
 * second, used by TransaksiSidompulActivity, just collects each record's "wording" string. Both
 * keep their result in the raw items list, so its element type depends on the constructor used.
 */
package com.m23.kuotaku.models.responses;

import android.content.Context;

import com.m23.kuotaku.activity.transaksi.TransaksiSidompulActivity;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListResponse extends BaseResponse {

    /**
     * Holds OperatorModel objects after the first constructor and String values after the second.
     */
    public ArrayList items = new ArrayList<>();

    public ProductListResponse(JSONObject json, Context w, ArrayList operators) throws JSONException {
        super(json, w);

        if (this.success){
            JSONArray data = this.response.getJSONArray("data");

            // items now refers to the caller's list itself, so clearing and filling below change
            // the caller's OperatorModel objects in place.
            this.items = operators;
            // Products are cleared before filling so that reusing the same operators does not pile
            // up old products.
            for(int i=0; i< this.items.size(); i++) {
                ((OperatorModel) this.items.get(i)).emptyProduct();
            }

            // Each record is compared with every operator, so a record whose "operator" matches
            // none is dropped silently.
            for(int i=0; i<data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                for(int p=0; p< this.items.size(); p++) {
                    if (((OperatorModel) this.items.get(p)).getOperatorid().equals(item.getString("operator"))) {

                        OperatorModel operator = (OperatorModel) this.items.get(p);
                        String idkode = item.getString("kodeproduk");
                        String nama = item.getString("nama");
                        String deskripsi = item.getString("deskripsi");
                        int harga = item.getInt("harga");
                        int poin = item.getInt("poin");
                        boolean gangguan = item.getBoolean("gangguan");
                        boolean stok = item.getBoolean("kosong");
                        // A missing "promo" counts as false.
                        boolean promo = item.has("promo") && item.getBoolean("promo");
                        // Example: {"harga":10000} without "hargapromo" gives hargapromo 10000,
                        // equal to the normal price.
                        int hargapromo = item.has("hargapromo")? item.getInt("hargapromo"):item.getInt("harga");
                        ProductModel prod = new ProductModel(idkode, nama, deskripsi, harga, poin, gangguan, stok, promo, hargapromo, 1);
                        // setOperatorid returns a ProductModel, and that returned object is the
                        // one added to the operator.
                        prod = prod.setOperatorid(((OperatorModel) this.items.get(p)).getOperatorid());
                        operator.addProduct(prod);

                    }
                }
            }
        }
    }

    /**
     * A failed reply or any parse error leaves items empty.
     */
    public ProductListResponse(JSONObject json, TransaksiSidompulActivity w) {
        super(json, w);

        try {
            if (this.success && !this.response.isNull("data")){
                JSONArray data = this.response.getJSONArray("data");

                for(int i=0; i< data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    this.items.add(item.getString("wording"));
                }
            }
        } catch (Exception e) {

        }
    }
}
