/*
 * Lists the payment methods of one category, passed as the "method" argument, and gives a back
 * button that swaps the category fragment back in. The host must set methodListener before the
 * view is built. For the back button it must be a PaymentMethodClickHandler, whose
 * categoryListener.host supplies the category fragment, the child fragment manager and the
 * container.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PaymentMethodAdapter;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentMethodKategoriModel;

import dialog.PaymentMethodClickHandler;

public class PaymentMethodFragment extends Fragment {


    public RecyclerView methodRecycler;
    public PaymentMethodKategoriModel method;
    public PaymentMethodAdapter methodAdapter;
    public ImageButton backButton;
    public TextView categoryName;
    public PaymentMethodAdapter.MethodListener methodListener;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            method = getArguments().getParcelable("method");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_payment_method, container, false);
        methodRecycler = layout.findViewById(R.id.recyclerview_payment_methods);
        backButton = layout.findViewById(R.id.back_btn);
        categoryName = layout.findViewById(R.id.text_payment_method_kategori_name);

        // A "method" argument is required, because method is dereferenced here to build the
        // adapter and again to read its name.
        methodAdapter = new PaymentMethodAdapter(method.getMethods(), methodListener);
        methodRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        methodRecycler.setAdapter(methodAdapter);
        // String.valueOf turns a null name into the text "null" instead of failing.
        categoryName.setText(String.valueOf(method.getNama()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentMethodClickHandler pm = (PaymentMethodClickHandler) methodListener;
                PaymentMethodCategoryFragment pmcf = pm.categoryListener.host.categoryFragment;
                FragmentManager fragmentManager = pm.categoryListener.host.getChildFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Swipe-right animations play on enter and exit. The zero pop animations and the
                // missing addToBackStack call mean no back-stack entry is recorded for this swap.
                fragmentTransaction.setCustomAnimations(com.m23.kuotaku.R.anim.swipe_right_in, com.m23.kuotaku.R.anim.swipe_right_out, 0, 0);
                // The host's stored PaymentMethodCategoryFragment instance goes back into the
                // container that this fragment occupies.
                fragmentTransaction.replace(pm.categoryListener.host.fragmentContainer.getId(), pmcf);
                fragmentTransaction.commit();
            }
        });


        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
