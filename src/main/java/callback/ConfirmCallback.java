package callback;

/**
 * The two answers of a confirmation sheet (PaymentItemSheet): confirmed, or cancelled.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
