package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.UserSessionResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import java.util.Timer;

import app.network.request.ServiceRequest;

/**
 * Activity-scoped state of the main screen: the signed-in user (null for a guest) shared by the
 * Home and Account tabs, and the banner carousel's position, count and timer.
 */
public class AccountViewModel extends AndroidViewModel {
    public final Application application;
    public final MutableLiveData<UserModel> user = new MutableLiveData<>();
    public final MutableLiveData<Integer> bannerPosition = new MutableLiveData<>();
    public int bannerCount = 0;
    public Timer timer;

    public AccountViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Asks the server for the session (getSettings) and posts the user it answers, or null when
     * there is no valid session.
     */
    public void refresh() {
        RequestQueue queue = AppContainer.getInstance(application).apiService;
        new ServiceRequest(application, queue, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    UserSessionResponse session = new UserSessionResponse(json, application, 1);
                    user.postValue((UserModel) session.data);
                } catch (Exception e) {
                    ErrorReporter.reportError(application, "AccountViewModel refresh()", e);
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                return false;
            }
        }, 10);
    }

    @Override
    protected void onCleared() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
