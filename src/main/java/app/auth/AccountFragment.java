/*
 * Builds the account screen: it inflates a data-bound layout, binds it to an AccountViewModel
 * scoped to the host activity, and gives each menu card a click handler. Most cards just start
 * another activity, and the edit-profile and delete-account cards also pass the view model's
 * current user as the "user" extra. The commission and logout cards first ask for confirmation in
 * a dialog, then send a network request. Logout clears the stored credentials and replaces the
 * host activity with LoginActivity. All handlers share the context captured in onAttach and the
 * request queue taken from AppContainer.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.BiometricSettingsActivity;
import com.m23.kuotaku.activity.DaftarProdukActivity;
import com.m23.kuotaku.activity.DownlineListActivity;
import com.m23.kuotaku.activity.EditProfilActivity;
import com.m23.kuotaku.activity.GantiPinActivity;
import com.m23.kuotaku.activity.HadiahActivity;
import com.m23.kuotaku.activity.HapusAkunActivity;
import com.m23.kuotaku.activity.KomplainActivity;
import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.activity.PrivacyActivity;
import com.m23.kuotaku.activity.ScanQrcodeActivity;
import com.m23.kuotaku.activity.TopupActivity;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;

import org.json.JSONObject;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import databinding.MainFragmentAkunBinding;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import app.network.request.AccountRequest;
import app.network.request.ApiRequest;
import com.m23.kuotaku.app.core.AppContainer;
import app.viewmodel.AccountViewModel;
import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;

public class AccountFragment extends Fragment {
    /**
     * Card views looked up once in onCreateView; the click listeners attached there are the only
     * behaviour each card has.
     */
    public MaterialCardView daftarAgenCard, isiSaldoCard, scanCard, tukarPoinCard, komplainCard, komisiCard,
            editProfilCard, daftarProdukCard, privacyCard, gantiPinCard, hapusAkunCard, sidikJariCard,
            logoutCard;
    /**
     * Shared view model whose user LiveData supplies the commission amount and the "user" extras;
     * it is also set as the layout's binding variable.
     */
    public AccountViewModel viewModel;

    /**
     * Host context stored in onAttach and used for every intent, dialog, preference access and
     * request in this fragment.
     */
    public Context context;
    /**
     * Request queue from AppContainer, handed to both the commission ApiRequest and the logout
     * AccountRequest.
     */
    public RequestQueue appSession;
    public MainFragmentAkunBinding binding;

    /**
     * Attach precedes onCreateView in the fragment lifecycle, so context is already set when the
     * view and its listeners are built.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Returns the binding's root view after wiring all cards; no state is restored from
     * savedInstanceState.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.main_fragment_akun, container, false);
        View fragmentRoot = binding.getRoot();

        // LiveData in the layout is observed with the activity's lifecycle rather than the
        // fragment view's, so binding updates follow the activity.
        binding.setLifecycleOwner(requireActivity());
        // The provider is keyed on the activity rather than on this fragment, so this AccountViewModel
        // instance is shared with anything else using the same owner.
        viewModel = new ViewModelProvider(requireActivity())
                .get(AccountViewModel.class);
        binding.setViewModel(viewModel);
        appSession = AppContainer.getInstance(context).apiService;

        // Each id must exist in main_fragment_akun, otherwise the setOnClickListener calls below
        // fail with a NullPointerException.
        daftarAgenCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_daftaragen);
        isiSaldoCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_isisaldo);
        scanCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_scan);
        tukarPoinCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_tukarpoin);
        komisiCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_komisi);
        komplainCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_komplain);
        daftarProdukCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_daftarproduk);
        privacyCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_privacy);
        gantiPinCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_gantipin);
        hapusAkunCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_hapusakun);
        editProfilCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_editprofil);
        sidikJariCard = (MaterialCardView) fragmentRoot.findViewById(R.id.card_sidikjari_setting);
        logoutCard = fragmentRoot.findViewById(R.id.card_logout);

        MaterialCardView detailAkun = (MaterialCardView) fragmentRoot.findViewById(R.id.card_header);
        // The header colour comes from SecurePrefs; Color.parseColor accepts strings such as
        // "#1976D2" and throws IllegalArgumentException for anything it cannot parse.
        detailAkun.setBackgroundColor(Color.parseColor(SecurePrefs.getPrimaryColor(context)));

        // Plain navigation cards like this one start their activity with no extras.
        daftarAgenCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent daftarAgenIntent = new Intent(context, DownlineListActivity.class);
                startActivity(daftarAgenIntent);
            }
        });

        isiSaldoCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent isiSaldoActivty = new Intent(context, TopupActivity.class);
                startActivity(isiSaldoActivty);
            }
        });

        scanCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent scanActivity = new Intent(context, ScanQrcodeActivity.class);
                startActivity(scanActivity);
            }
        });

        tukarPoinCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent hadiahActivity = new Intent(context, HadiahActivity.class);
                startActivity(hadiahActivity);
            }
        });

        komplainCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent komplainActivity = new Intent(context, KomplainActivity.class);
                startActivity(komplainActivity);
            }
        });

        komisiCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Commission redemption asks for confirmation before any request is sent.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(getString(R.string.konfirmasi));
                // The amount is read from the user at click time, so with a commission of 5000 the
                // message ends "Rp.5000 menjadi saldo?".
                builder.setMessage(
                        getString(R.string.ingin_tukar_komisi) +
                                " Rp." + viewModel.user.getValue().getKomisi() + " " +
                                "menjadi saldo?");
                builder.setNegativeButton(getString(R.string.batal), new RedeemCancelListener());
                builder.setPositiveButton(getString(R.string.ya), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The confirmation dialog is closed before the loading dialog is created,
                        // so the two are never shown together.
                        dialogInterface.dismiss();
                        // The loading dialog is dismissed in both callbacks below, so it closes
                        // whether the request succeeds or fails.
                        LoadingDialog loading = new LoadingDialog(
                                context,
                                R.drawable.main_logo_light_small,
                                "", "");
                        new ApiRequest(context, appSession, new ResponseCallback() {
                            @Override
                            public void onResponse(JSONObject object) {
                                loading.dismiss();
                                try {
                                    // Parsing happens inside the try, so a malformed response
                                    // object falls through to the generic error alert.
                                    BaseResponse response = new GenericResponse(object, context);
                                    // The success flag picks the icon and title, and the server's
                                    // message is shown in both the success and the failure alert.
                                    if (response.success) new SimpleAlertDialog(context,
                                            R.drawable.ic_sand_clock,
                                            getString(R.string.penukaran_berhasil),
                                            response.message);
                                    else new SimpleAlertDialog(context, R.drawable.alert_image,
                                            getString(R.string.penukaran_gagal),
                                            response.message);
                                } catch (Exception e) {
                                    // The tag string identifies this handler in error reports.
                                    ErrorReporter.reportError(context,
                                            "MainAkunFragment RedeemKomisiRequest()", e);
                                    new SimpleAlertDialog(context, R.drawable.alert_image,
                                            getString(R.string.terjadi_kesalahan),
                                            getString(R.string.request_exception));
                                }
                            }

                            @Override
                            public Boolean onError(VolleyError error) {
                                // On a network error this code only closes the loading dialog and
                                // shows no alert of its own.
                                loading.dismiss();
                                return false;
                            }
                        }, 15);
                    }
                });
                builder.show();
            }
        });

        daftarProdukCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent daftarProdukActivity = new Intent(context, DaftarProdukActivity.class);
                startActivity(daftarProdukActivity);
            }
        });

        privacyCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent privacyActivity = new Intent(context, PrivacyActivity.class);
                startActivity(privacyActivity);
            }
        });

        gantiPinCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent gantiPinActivity = new Intent(context, GantiPinActivity.class);
                startActivity(gantiPinActivity);
            }
        });

        hapusAkunCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent hapusAkunActivity = new Intent(context, HapusAkunActivity.class);
                // The user object is read at click time and passed under the "user" key, the same
                // key the edit-profile card uses.
                hapusAkunActivity.putExtra("user", viewModel.user.getValue());
                startActivity(hapusAkunActivity);
            }
        });

        editProfilCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent editProfilActivity = new Intent(context, EditProfilActivity.class);
                editProfilActivity.putExtra("user", viewModel.user.getValue());
                startActivity(editProfilActivity);
            }
        });

        sidikJariCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent biometricActivity = new Intent(context, BiometricSettingsActivity.class);
                startActivity(biometricActivity);
            }
        });

        logoutCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Logout also needs confirmation; declining only dismisses the dialog through
                // LogoutCancelListener.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle("Logout");
                builder.setMessage("Yakin Ingin Keluar Akun?");
                builder.setNegativeButton("Tidak", new LogoutCancelListener());
                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unlike the commission request, no loading dialog is shown while the
                        // logout request runs.
                        new AccountRequest(context, appSession, new ResponseCallback() {
                            @Override
                            public void onResponse(JSONObject object) {
                                try {
                                    // Clear the stored session before returning to the login screen
                                    Context applicationContext = context.getApplicationContext();
                                    // Both the token and the biometric key are overwritten before
                                    // LoginActivity starts.
                                    SecurePrefs.saveAuthToken(applicationContext, "");
                                    SecurePrefs.saveBiometricKey(applicationContext, "", null);
                                    // Unsubscribing from the "loggedin" topic stops topic messages
                                    // meant for signed-in devices from reaching this one.
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic("loggedin");
                                    Intent loginIntent = new Intent(context, LoginActivity.class);
                                    // LoginActivity receives "mainactivity" set to false.
                                    loginIntent.putExtra("mainactivity", false);
                                    // The login screen is started before the host finishes.
                                    // Finishing removes the account screen from the back stack.
                                    // The cast requires the host context to be an Activity, and a
                                    // failed cast is caught below.
                                    startActivity(loginIntent);
                                    ((Activity) context).finish();
                                } catch (Exception e) {
                                    // Any failure while clearing the session or switching screens
                                    // is reported and shown as a generic error.
                                    ErrorReporter.reportError(context, "MainAkunFragment LogoutRequest()", e);
                                    new SimpleAlertDialog(context, R.string.terjadi_kesalahan,
                                            R.string.request_exception);
                                }
                            }

                            @Override
                            public Boolean onError(VolleyError error) {
                                // When the request fails, the token is not cleared and the user
                                // stays on this screen.
                                return false;
                            }
                        }, 15);
                    }
                };
                // This is the same builder used at the top of the handler, so the title,
                // message and both buttons all end up on one dialog.
                builder.setPositiveButton("Ya", confirmListener);
                builder.show();
            }
        });

        return fragmentRoot;
    }

}
