/*
 * Lists one category's payment methods, each with a logo loaded by Glide and a name, and reports a
 * tapped method through MethodListener. The list is fixed at construction and there is no loading
 * state, so every row is a real method.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentMethodModel;

import java.util.ArrayList;

/**
 * The payment methods of one category, each with its logo and name.
 */
public final class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.MethodHolder> {
    public ArrayList<PaymentMethodModel> methods;
    public MethodListener listener;

    public interface MethodListener {
        void onMethodClick(PaymentMethodModel method);
    }

    public PaymentMethodAdapter(ArrayList<PaymentMethodModel> methods, MethodListener listener) {
        // A null list is replaced by an empty one, so getItemCount and binding need no null
        // checks.
        this.methods = methods != null ? methods : new ArrayList<>();
        this.listener = listener;
    }

    public final class MethodHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView nameText;

        public MethodHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.image_payment_method);
            nameText = view.findViewById(R.id.text_payment_method);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is NO_POSITION during a layout change; such taps are dropped rather than
                    // indexing the list with it.
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onMethodClick(methods.get(pos));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public MethodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_payment_method, parent, false);
        return new MethodHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MethodHolder holder, int position) {
        PaymentMethodModel method = methods.get(position);
        holder.nameText.setText(method.getNama());
        // Glide is tied to the logo view, so the load follows that view's lifecycle and replaces a
        // recycled row's logo.
        Glide.with(holder.logo).load(method.getImgurl()).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }
}
