package dialog;

import app.adapters.SavedNomorNamaAdapter;
import api.ApiService;

/**
 * Carries the shower, used to reach its holder, and the ApiService to the adapter's actions on
 * each number.
 */
public final class SavedNomorAdapterCallback implements SavedNomorNamaAdapter.OnNomorActionListener
{
    public final SavedNomorDialogShower shower;
    public final ApiService apiService;

    public SavedNomorAdapterCallback(SavedNomorDialogShower shower, ApiService apiService) {
        this.shower = shower;
        this.apiService = apiService;
    }

}
