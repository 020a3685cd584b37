package viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.m23.kuotaku.models.objects.PaymentMethodKategoriModel;

import java.util.ArrayList;

/**
 * Keeps the payment-method categories once loaded, so the category list is not requested again.
 */
public final class PaymentViewModel extends ViewModel {
    public final MutableLiveData<ArrayList<PaymentMethodKategoriModel>> paymentMethods = new MutableLiveData<>();
}
