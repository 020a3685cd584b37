package guides;

import com.m23.kuotaku.R;

/**
 * Steps to pay by transfer through an ATM or mobile banking.
 */
public class AtmGuideDialog extends PaymentGuideDialog {
    public AtmGuideDialog() {
        super(R.string.panduan_atm_judul, R.string.panduan_atm_langkah);
    }
}
