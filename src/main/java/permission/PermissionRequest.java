/*
 * Decides whether a set of runtime permissions must be asked for and routes the outcome to two
 * listeners. The Builder takes the activity and context from either an activity or a fragment, and
 * request(int) builds the PermissionRequest and calls start at once. start checks each permission:
 * if all are held it reports granted with no dialog. If any missing one has a rationale advised,
 * it hands a PermissionRequestState to onPermissionRationale instead of asking. Otherwise
 * requestPermissions registers a one-shot launcher under a fresh key and shows the system dialog;
 * its callback unregisters the launcher and reports granted, cancelled or denied.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions through the activity's result registry and reports to the
 * builder's listeners: granted at once when every permission is held already, the rationale
 * callback when the system advises to explain first, else the answer of the system dialog.
 */
public final class PermissionRequest {
    /**
     * Gives every registration its own registry key ("permission_request_1", then "_2", and so
     * on), so two dialogs in flight never share an entry; incrementAndGet makes the first key end
     * in 1.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    public final FragmentActivity activity;
    public final Context context;
    public final String[] permissions;
    public final PermissionGrantedListener grantedListener;
    public final PermissionDeniedListener deniedListener;

    PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.context = builder.context;
        this.permissions = builder.permissions;
        this.grantedListener = builder.grantedListener;
        this.deniedListener = builder.deniedListener;
    }

    public static final class Builder {
        public final FragmentActivity activity;
        public final Context context;
        public String[] permissions;
        public PermissionGrantedListener grantedListener;
        public PermissionDeniedListener deniedListener;

        /**
         * From an activity, the same object serves as both the activity and the context.
         */
        public Builder(FragmentActivity activity) {
            this.activity = activity;
            this.context = activity;
        }

        /**
         * requireActivity and requireContext throw IllegalStateException when the fragment is not
         * attached, so the builder must be made while it is.
         */
        public Builder(Fragment fragment) {
            this.activity = fragment.requireActivity();
            this.context = fragment.requireContext();
        }

        /**
         * The request starts here, and start reads permissions and calls the listeners, so all
         * three must be set on the builder before this call.
         */
        public PermissionRequest request(int requestCode) {
            PermissionRequest request = new PermissionRequest(this);
            request.start(requestCode);
            return request;
        }
    }

    public void start(int requestCode) {
        boolean granted = true;
        boolean rationale = false;
        // Each missing permission clears granted, and rationale is OR-ed across the missing ones.
        // One advised permission is enough to send the whole request to the rationale callback:
        // with CAMERA held and LOCATION missing but advised, the result is onPermissionRationale.
        // An empty array leaves granted true and reports granted at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted) {
            grantedListener.onPermissionGranted(requestCode);
        } else if (rationale) {
            // No dialog is shown on this path; the listener gets the state it needs to ask again
            // through requester.requestPermissions.
            deniedListener.onPermissionRationale(new PermissionRequestState(this, permissions, requestCode, context), requestCode);
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Shows the system dialog for the permissions and reports its answer.
     */
    public void requestPermissions(final String[] permissions, final int requestCode) {
        // A one-element array lets the anonymous callback reach the launcher. The launcher is only
        // assigned after register returns, and a captured local must be effectively final.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // This form of register is tied to no lifecycle, so nothing removes the entry on its own;
        // the callback has to unregister it.
        launcher[0] = activity.getActivityResultRegistry().register(
                "permission_request_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistering first releases the key even if a listener below throws.
                        launcher[0].unregister();
                        boolean granted = true;
                        boolean forGood = false;
                        for (String permission : permissions) {
                            // A permission absent from the result map gives null, and
                            // TRUE.equals(null) is false, so it counts as refused.
                            if (!Boolean.TRUE.equals(result.get(permission))) {
                                granted = false;
                                // After a refusal, no rationale advised is taken as "refused for
                                // good". One such permission is enough to report cancelled instead
                                // of denied.
                                forGood |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                            }
                        }
                        if (granted) {
                            grantedListener.onPermissionGranted(requestCode);
                        } else if (forGood) {
                            deniedListener.onPermissionCancelled(new PermissionRequestState(PermissionRequest.this, permissions, requestCode, context), requestCode);
                        } else {
                            deniedListener.onPermissionDenied(requestCode);
                        }
                    }
                });
        // The launcher is stored in launcher[0] before launch, so the callback can always
        // unregister it.
        launcher[0].launch(permissions);
    }
}
