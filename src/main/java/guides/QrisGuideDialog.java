package guides;

import com.m23.kuotaku.R;

/**
 * Steps to pay through QRIS.
 */
public class QrisGuideDialog extends PaymentGuideDialog {
    public QrisGuideDialog() {
        super(R.string.panduan_qris_judul, R.string.panduan_qris_langkah);
    }
}
