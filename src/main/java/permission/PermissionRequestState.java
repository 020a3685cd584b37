package permission;

import android.content.Context;

/**
 * What a rationale callback needs to ask again: the request, its permissions and code.
 */
public final class PermissionRequestState implements PermissionListener {
    public final PermissionRequest requester;
    public final String[] permissions;
    public final int requestCode;
    public final Context context;

    public PermissionRequestState(PermissionRequest requester, String[] permissions, int requestCode, Context context) {
        this.requester = requester;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.context = context;
    }
}
