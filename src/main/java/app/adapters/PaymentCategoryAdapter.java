/*
 * Lists the payment-method categories and reports a tapped category through
 * CategoryListener.onCategoryClick. The owner fills paymentMethods and sets loading to false
 * before refreshing; until then three shaded rows stand in and taps are ignored.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentMethodKategoriModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;

import java.util.ArrayList;

/**
 * The payment-method categories of the payment sheet (bank transfer, virtual account, QRIS …).
 * While loading, three empty placeholder rows are shown.
 */
public final class PaymentCategoryAdapter extends RecyclerView.Adapter<PaymentCategoryAdapter.CategoryHolder> {
    public ArrayList<PaymentMethodKategoriModel> paymentMethods = new ArrayList<>();
    /**
     * loading is a boxed Boolean and is unboxed at each check, so it has to hold TRUE or FALSE,
     * never null.
     */
    public Boolean loading = Boolean.TRUE;
    public CategoryListener listener;

    /**
     * OnClick receives a method chosen at once (the balance or the ticket card); onCategoryClick a
     * category whose methods are to be listed.
     */
    public interface CategoryListener {
        void OnClick(PaymentMethodModel method);

        void onCategoryClick(PaymentMethodKategoriModel category);
    }

    public PaymentCategoryAdapter(CategoryListener listener) {
        this.listener = listener;
    }

    public final class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CategoryHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_payment_category);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // pos indexes paymentMethods directly, so that list must match the rows on
                    // screen.
                    if (!loading && listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onCategoryClick(paymentMethods.get(pos));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_payment_category, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        if (loading) {
            // A placeholder is an empty text with the shimmer colour as background; the loaded
            // branch clears that background, since holders are recycled.
            holder.nameText.setText("");
            holder.nameText.setBackgroundResource(R.color.shimmerBackground);
        } else {
            holder.nameText.setBackground(null);
            holder.nameText.setText(paymentMethods.get(position).getNama());
        }
    }

    @Override
    public int getItemCount() {
        if (loading) {
            return 3;
        }
        // Once loading ends, a null list counts as empty.
        return paymentMethods == null ? 0 : paymentMethods.size();
    }
}
