package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.c1;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PaymentMethodAdapter;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentMethodKategoriModel;

import dialog.PaymentMethodClickHandler;

/**
 * Lists the methods inside one payment-method category, with a back button that returns to the
 * category list.
 */
public class PaymentMethodFragment extends Fragment {


    public RecyclerView methodRecycler;
    public PaymentMethodKategoriModel method;
    public PaymentMethodAdapter methodAdapter;
    public ImageButton backButton;
    public TextView categoryName;
    public PaymentMethodAdapter.MethodListener methodListener;




    @Override
    public void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        // "method" must be supplied in the bundle, because onCreateView dereferences it without a
        // null check.
        if (this.i != null) {
            method = this.i.getParcelable("method");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_payment_method, container, false);
        methodRecycler = layout.findViewById(R.id.recyclerview_payment_methods);
        backButton = layout.findViewById(R.id.back_btn);
        categoryName = layout.findViewById(R.id.text_payment_method_kategori_name);

        methodAdapter = new PaymentMethodAdapter(method.getMethods(), methodListener);
        c1.g(1, methodRecycler);
        methodRecycler.setAdapter(methodAdapter);
        // String.valueOf shows a null name as the text "null" instead of throwing.
        categoryName.setText(String.valueOf(method.getNama()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action requires methodListener to be a PaymentMethodClickHandler; any
                // other listener throws ClassCastException on tap.
                PaymentMethodClickHandler pm = (PaymentMethodClickHandler) methodListener;
                PaymentMethodCategoryFragment pmcf = pm.categoryListener.host.categoryFragment;
                FragmentManager fragmentManager = pm.categoryListener.host.k();

                // The host's existing category fragment instance is placed back into the host's
                // fragmentContainer, using the swipe_right animations.
                androidx.fragment.app.BackStackRecord fragmentTransaction = new androidx.fragment.app.BackStackRecord(fragmentManager);
                fragmentTransaction.b = com.m23.kuotaku.R.anim.swipe_right_in;
                fragmentTransaction.c = com.m23.kuotaku.R.anim.swipe_right_out;
                fragmentTransaction.d = 0;
                fragmentTransaction.e = 0;
                fragmentTransaction.e(pm.categoryListener.host.fragmentContainer.getId(), pmcf);
                fragmentTransaction.g();
            }
        });


        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
