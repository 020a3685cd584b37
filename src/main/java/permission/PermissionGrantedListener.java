package permission;

/**
 * Told when every permission of a request is granted.
 */
public interface PermissionGrantedListener {
    void onPermissionGranted(int requestCode);
}
