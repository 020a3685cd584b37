package guides;

import com.m23.kuotaku.R;

/**
 * Steps to pay at a minimarket counter.
 */
public class MinimarketGuideDialog extends PaymentGuideDialog {
    public MinimarketGuideDialog() {
        super(R.string.panduan_minimarket_judul, R.string.panduan_minimarket_langkah);
    }
}
