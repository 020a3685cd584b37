package permission;

/**
 * Told when a request is refused. onPermissionRationale comes before asking, when the system
 * advises to explain first (the listener may ask again through PermissionRequestState);
 * onPermissionCancelled comes when the user refused for good (only the settings can grant it).
 */
public interface PermissionDeniedListener {
    void onPermissionDenied(int requestCode);

    void onPermissionRationale(PermissionListener listener, int requestCode);

    void onPermissionCancelled(PermissionListener listener, int requestCode);
}
