package guides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.m23.kuotaku.R;

/**
 * How to pay with one kind of method: a title and the numbered steps, with a close button. Each
 * kind is a subclass naming its two texts.
 */
public class PaymentGuideDialog extends DialogFragment {
    public final int titleRes;
    public final int stepsRes;

    public PaymentGuideDialog(int titleRes, int stepsRes) {
        this.titleRes = titleRes;
        this.stepsRes = stepsRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment_guide, container, false);
        ((TextView) view.findViewById(R.id.text_guide_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.text_guide_steps)).setText(stepsRes);
        view.findViewById(R.id.btn_tutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
