package guides;

import com.m23.kuotaku.R;

/**
 * Steps to pay into a virtual account.
 */
public class VirtualAccountGuideDialog extends PaymentGuideDialog {
    public VirtualAccountGuideDialog() {
        super(R.string.panduan_va_judul, R.string.panduan_va_langkah);
    }
}
