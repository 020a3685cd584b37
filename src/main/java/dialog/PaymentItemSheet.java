/*
 * Shows a bottom sheet listing payment items with their formatted prices, plus a formatted total,
 * all built in the constructor. The two buttons route to ConfirmCallback: pay calls onConfirm
 * after a plain dismiss, and every cancel path calls onCancel. Only one of the two callbacks runs
 * for a given close.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentItemModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

import java.util.ArrayList;

import callback.ConfirmCallback;

/**
 * The cost sheet shown before paying: one row per item (the product, the admin fee of the method)
 * and their total. Pay confirms; Cancel, back or a tap outside cancels.
 */
public final class PaymentItemSheet extends BottomSheetDialog {
    public ArrayList<PaymentItemModel> items;
    public ConfirmCallback callback;
    public LinearLayout itemList;
    public TextView totalText;

    public PaymentItemSheet(Context context, ArrayList<PaymentItemModel> items, ConfirmCallback callback) {
        super(context);
        this.items = items;
        this.callback = callback;
        setContentView(R.layout.sheet_payment_item);
        itemList = findViewById(R.id.payment_item_list);
        totalText = findViewById(R.id.text_total);

        // The sum is kept in a long. For example, items priced 10000 and 2500 give two rows and a
        // total of 12500, formatted by CurrencyFormatter. An empty list gives no rows and a total
        // of 0.
        long total = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (PaymentItemModel item : items) {
            // Inflating against itemList with attachToRoot false applies the parent's layout
            // params. The row is then added explicitly below.
            View row = inflater.inflate(R.layout.list_payment_item, itemList, false);
            ((TextView) row.findViewById(R.id.text_item_nama)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.text_item_keterangan)).setText(item.getDescription());
            ((TextView) row.findViewById(R.id.text_item_harga)).setText(CurrencyFormatter.format(item.getPrice()));
            itemList.addView(row);
            total += item.getPrice();
        }
        totalText.setText(CurrencyFormatter.format(total));

        findViewById(R.id.btn_bayar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss(), not cancel(), so the cancel listener below does not fire and onCancel
                // is never called after a confirm.
                dismiss();
                PaymentItemSheet.this.callback.onConfirm();
            }
        });
        findViewById(R.id.btn_batal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() sends Batal through the cancel listener, the same
                // path as the back key and outside taps.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // callback must be non-null. It is called here and in the pay button without a
                // null check.
                PaymentItemSheet.this.callback.onCancel();
            }
        });
    }
}
