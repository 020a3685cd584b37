package permission;

/**
 * A pending permission request handed to the rationale callbacks; PermissionRequestState holds
 * what is needed to ask again.
 */
public interface PermissionListener {
}
