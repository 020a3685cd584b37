/*
 * Holds one payment for its screen: the id to load, the loaded detail in LiveData, and a countdown
 * timer the screen may set. refresh sends an ApiRequest with paymentId, parses the answer through
 * UserSessionResponse and publishes the detail when it succeeds. onCleared stops the timer when
 * the model is discarded. paymentId must be set before refresh is called.
 */
package viewmodels;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.objects.PaymentDetailModel;
import com.m23.kuotaku.models.responses.UserSessionResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import app.network.request.ApiRequest;

/**
 * The payment shown by PaymentDetailActivity: its id, the loaded detail (observed by the screen)
 * and the countdown to its expiry.
 */
public final class PaymentDetailViewModel extends AndroidViewModel {
    public String paymentId;
    public final MutableLiveData<PaymentDetailModel> paymentData = new MutableLiveData<>();
    public CountDownTimer countDownTimer;

    public PaymentDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Loads the payment by paymentId. A successful answer replaces paymentData; a failed one
     * leaves what was shown.
     */
    public void refresh() {
        // The Application, not an activity, is captured, so the callback holds nothing that a
        // rotated screen would leak.
        final Application app = getApplication();
        new ApiRequest(paymentId, app, AppContainer.getInstance(app).apiService, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any parse failure is reported and leaves paymentData unchanged.
                    UserSessionResponse detailResponse = new UserSessionResponse(response, app, 0);
                    if (detailResponse.success && detailResponse.data != null) {
                        // The cast expects this parse to yield a PaymentDetailModel; any other
                        // type throws ClassCastException, which the catch below reports.
                        paymentData.setValue((PaymentDetailModel) detailResponse.data);
                    }
                } catch (Exception e) {
                    ErrorReporter.reportError(app, "PaymentDetailViewModel refresh()", e);
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                return false;
            }
        });
    }

    @Override
    protected void onCleared() {
        // A running timer keeps ticking after the screen is gone; cancelling it here stops the
        // ticks. The field is null when the screen never started a timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
