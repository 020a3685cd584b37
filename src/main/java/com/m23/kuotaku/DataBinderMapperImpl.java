/*
 * Turns an inflated view into its binding class. A layout resource id is first mapped to a small
 * index through layoutIds, and then the root view's tag string, which names the resource folder
 * and file, picks the binding class to build. getLayoutId goes the other way, from a tag back to a
 * layout id, and convertBrIdToString turns a bindable property id into its name. Those two lookups
 * read static tables held in nested classes, which are filled the first time each class is used.
 * collectDependencies adds one further mapper from the data binding base adapters library. Every
 * table is filled once in a static initialiser and only read afterwards.
 */
package com.m23.kuotaku;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.ActivityCetakBinding;
import databinding.ActivityHapusAkunBinding;
import databinding.ActivityPaymentDetailBinding;
import databinding.ActivityTransaksiDetailBinding;
import databinding.MainFragmentAkunBinding;
import databinding.MainFragmentHomeBinding;
import databinding.MainFragmentHomeMdpiBinding;
import databinding.MainFragmentHomeXxxhdpiBinding;
import databinding.NomorVoucherBinding;
import databinding.TransaksiFragmentInqBinding;
import databinding.TransaksiFragmentNominalPilihProdukBinding;
import databinding.TransaksiFragmentNominalSingleProdukBinding;
import databinding.TransaksiFragmentNomorBinding;
import databinding.TransaksiFragmentNomorPilihOperatorBinding;
import databinding.TransaksiFragmentNomorPilihProdukBinding;
import databinding.TransaksiFragmentNomorPpobBinding;
import databinding.TransaksiFragmentNomorProdukBinding;
import databinding.TransaksiFragmentNomorSingleBinding;
import databinding.TransaksiFragmentPilihHvcProdukBinding;
import databinding.TransaksiFragmentPilihOmniProdukBinding;
import databinding.TransaksiFragmentPilihProdukBinding;
import databinding.TransaksiFragmentTagihanBinding;
import databinding.WidgetHomeUserCardBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the internal indices used in the switch below.
  public static final SparseIntArray layoutIds = new SparseIntArray(21);

  static {
    // Indices run from 1 to 21 with no gaps, and 0 is never used. That matters because
    // SparseIntArray.get returns 0 for a missing key, which getDataBinder reads as an unknown
    // layout. A new layout needs an index here, a matching case in the switch, and a tag entry in
    // InnerLayoutIdLookup.
    layoutIds.put(R.layout.activity_cetak, 1);
    layoutIds.put(R.layout.activity_hapus_akun, 2);
    layoutIds.put(R.layout.activity_payment_detail, 3);
    layoutIds.put(R.layout.activity_transaksi_detail, 4);
    layoutIds.put(R.layout.main_fragment_akun, 5);
    layoutIds.put(R.layout.main_fragment_home, 6);
    layoutIds.put(R.layout.transaksi_fragment_inq, 7);
    layoutIds.put(R.layout.transaksi_fragment_nominal_pilih_produk, 8);
    layoutIds.put(R.layout.transaksi_fragment_nominal_single_produk, 9);
    layoutIds.put(R.layout.transaksi_fragment_nomor, 10);
    layoutIds.put(R.layout.transaksi_fragment_nomor_pilih_operator, 11);
    layoutIds.put(R.layout.transaksi_fragment_nomor_pilih_produk, 12);
    layoutIds.put(R.layout.transaksi_fragment_nomor_ppob, 13);
    layoutIds.put(R.layout.transaksi_fragment_nomor_produk, 14);
    layoutIds.put(R.layout.transaksi_fragment_nomor_single, 15);
    layoutIds.put(R.layout.transaksi_fragment_nomor_voucher, 16);
    layoutIds.put(R.layout.transaksi_fragment_pilih_hvc_produk, 17);
    layoutIds.put(R.layout.transaksi_fragment_pilih_omni_produk, 18);
    layoutIds.put(R.layout.transaksi_fragment_pilih_produk, 19);
    layoutIds.put(R.layout.transaksi_fragment_tagihan, 20);
    layoutIds.put(R.layout.widget_home_user_card, 21);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id not in the table, get returns 0, so the guard below fails and the method
    // returns null instead of throwing.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root of each known layout carries a tag naming its folder and file, such as
      // layout/activity_cetak_0. Without that tag no variant can be chosen, so an untagged root
      // for a known layout is an error, not a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact tag strings and throws IllegalArgumentException for
      // anything else. Since the cases cover indices 1 to 21, a known layout never reaches the
      // final return.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_cetak_0".equals(tag)) {
            return new ActivityCetakBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cetak is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_hapus_akun_0".equals(tag)) {
            return new ActivityHapusAkunBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hapus_akun is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_payment_detail_0".equals(tag)) {
            return new ActivityPaymentDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_detail is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_transaksi_detail_0".equals(tag)) {
            return new ActivityTransaksiDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transaksi_detail is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/main_fragment_akun_0".equals(tag)) {
            return new MainFragmentAkunBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main_fragment_akun is invalid. Received: " + tag);
        }
        // main_fragment_home has three folder variants, each with its own binding class, and the
        // prefix layout-mdpi, layout or layout-xxxhdpi selects one. The checks use exact equality,
        // so at most one can match and their order does not change the result.
        case  6: {
          if("layout-mdpi/main_fragment_home_0".equals(tag)) {
            return new MainFragmentHomeMdpiBinding(component, view);
          }
          if("layout/main_fragment_home_0".equals(tag)) {
            return new MainFragmentHomeBinding(component, view);
          }
          if("layout-xxxhdpi/main_fragment_home_0".equals(tag)) {
            return new MainFragmentHomeXxxhdpiBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main_fragment_home is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/transaksi_fragment_inq_0".equals(tag)) {
            return new TransaksiFragmentInqBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_inq is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/transaksi_fragment_nominal_pilih_produk_0".equals(tag)) {
            return new TransaksiFragmentNominalPilihProdukBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nominal_pilih_produk is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/transaksi_fragment_nominal_single_produk_0".equals(tag)) {
            return new TransaksiFragmentNominalSingleProdukBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nominal_single_produk is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/transaksi_fragment_nomor_0".equals(tag)) {
            return new TransaksiFragmentNomorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nomor is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/transaksi_fragment_nomor_pilih_operator_0".equals(tag)) {
            return new TransaksiFragmentNomorPilihOperatorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nomor_pilih_operator is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/transaksi_fragment_nomor_pilih_produk_0".equals(tag)) {
            return new TransaksiFragmentNomorPilihProdukBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nomor_pilih_produk is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/transaksi_fragment_nomor_ppob_0".equals(tag)) {
            return new TransaksiFragmentNomorPpobBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nomor_ppob is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/transaksi_fragment_nomor_produk_0".equals(tag)) {
            return new TransaksiFragmentNomorProdukBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nomor_produk is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/transaksi_fragment_nomor_single_0".equals(tag)) {
            return new TransaksiFragmentNomorSingleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nomor_single is invalid. Received: " + tag);
        }
        // The tag and layout here are named transaksi_fragment_nomor_voucher, but the class built
        // is NomorVoucherBinding. In the other cases the class name follows the layout name.
        case  16: {
          if("layout/transaksi_fragment_nomor_voucher_0".equals(tag)) {
            return new NomorVoucherBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_nomor_voucher is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/transaksi_fragment_pilih_hvc_produk_0".equals(tag)) {
            return new TransaksiFragmentPilihHvcProdukBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_pilih_hvc_produk is invalid. Received: " + tag);
        }
        case  18: {
          if("layout/transaksi_fragment_pilih_omni_produk_0".equals(tag)) {
            return new TransaksiFragmentPilihOmniProdukBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_pilih_omni_produk is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/transaksi_fragment_pilih_produk_0".equals(tag)) {
            return new TransaksiFragmentPilihProdukBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_pilih_produk is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/transaksi_fragment_tagihan_0".equals(tag)) {
            return new TransaksiFragmentTagihanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transaksi_fragment_tagihan is invalid. Received: " + tag);
        }
        case  21: {
          if("layout/widget_home_user_card_0".equals(tag)) {
            return new WidgetHomeUserCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_home_user_card is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds has no entry for layoutId, because every matched index either
    // returns a binding or throws.
    return null;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Initial capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds one mapper from the data binding base adapters library. Layout and property
    // ids not listed in this class are left to that mapper rather than to this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array has no first view to read a tag from, so null is returned before views[0] is
    // touched.
    if(views.length == 0) {
      return null;
    }
    // As in the single-view overload, an unknown layout id gives 0 here and skips the tag check.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a known layout whose first view is untagged
      // throws. Whether or not the check runs, the method then returns null for every layout id.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // The reverse of the tags checked in getDataBinder: 0 for a tag this mapper does not know.
    if (tag == null) {
      return 0;
    }
    // The three main_fragment_home tags all map to R.layout.main_fragment_home, so this lookup
    // gives the layout id but not the variant. A tag absent from the map comes back as null and is
    // turned into 0 below.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in InnerBrLookup, so an unknown id yields null
    // rather than a name. This access is what first runs InnerBrLookup's static block.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holding the table in a nested class means it is filled only when convertBrIdToString first
   * touches it. Each BR id maps to its own name as a string, for example BR.user to "user".
   */
  private static class InnerBrLookup {
    /**
     * Capacity 9 matches the nine ids put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.address, "address");
      sKeys.put(BR.footer, "footer");
      sKeys.put(BR.nomor, "nomor");
      sKeys.put(BR.storeName, "storeName");
      sKeys.put(BR.struk, "struk");
      sKeys.put(BR.transaksi, "transaksi");
      sKeys.put(BR.user, "user");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds 23 entries, one per tag. HashMap rounds capacity 23 up to a table of 32 with a resize
     * threshold of 24 at the default load factor, so all entries fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // Keys must match the tag strings tested in getDataBinder character for character, or
      // getLayoutId and getDataBinder will disagree about which tags are known.
      sKeys.put("layout/activity_cetak_0", R.layout.activity_cetak);
      sKeys.put("layout/activity_hapus_akun_0", R.layout.activity_hapus_akun);
      sKeys.put("layout/activity_payment_detail_0", R.layout.activity_payment_detail);
      sKeys.put("layout/activity_transaksi_detail_0", R.layout.activity_transaksi_detail);
      sKeys.put("layout/main_fragment_akun_0", R.layout.main_fragment_akun);
      // Three distinct keys share one value here, which is why this map has 23 entries while
      // layoutIds has 21.
      sKeys.put("layout-mdpi/main_fragment_home_0", R.layout.main_fragment_home);
      sKeys.put("layout/main_fragment_home_0", R.layout.main_fragment_home);
      sKeys.put("layout-xxxhdpi/main_fragment_home_0", R.layout.main_fragment_home);
      sKeys.put("layout/transaksi_fragment_inq_0", R.layout.transaksi_fragment_inq);
      sKeys.put("layout/transaksi_fragment_nominal_pilih_produk_0", R.layout.transaksi_fragment_nominal_pilih_produk);
      sKeys.put("layout/transaksi_fragment_nominal_single_produk_0", R.layout.transaksi_fragment_nominal_single_produk);
      sKeys.put("layout/transaksi_fragment_nomor_0", R.layout.transaksi_fragment_nomor);
      sKeys.put("layout/transaksi_fragment_nomor_pilih_operator_0", R.layout.transaksi_fragment_nomor_pilih_operator);
      sKeys.put("layout/transaksi_fragment_nomor_pilih_produk_0", R.layout.transaksi_fragment_nomor_pilih_produk);
      sKeys.put("layout/transaksi_fragment_nomor_ppob_0", R.layout.transaksi_fragment_nomor_ppob);
      sKeys.put("layout/transaksi_fragment_nomor_produk_0", R.layout.transaksi_fragment_nomor_produk);
      sKeys.put("layout/transaksi_fragment_nomor_single_0", R.layout.transaksi_fragment_nomor_single);
      sKeys.put("layout/transaksi_fragment_nomor_voucher_0", R.layout.transaksi_fragment_nomor_voucher);
      sKeys.put("layout/transaksi_fragment_pilih_hvc_produk_0", R.layout.transaksi_fragment_pilih_hvc_produk);
      sKeys.put("layout/transaksi_fragment_pilih_omni_produk_0", R.layout.transaksi_fragment_pilih_omni_produk);
      sKeys.put("layout/transaksi_fragment_pilih_produk_0", R.layout.transaksi_fragment_pilih_produk);
      sKeys.put("layout/transaksi_fragment_tagihan_0", R.layout.transaksi_fragment_tagihan);
      sKeys.put("layout/widget_home_user_card_0", R.layout.widget_home_user_card);
    }
  }
}
