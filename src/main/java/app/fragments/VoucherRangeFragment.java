/*
 * Collects a voucher number range through a start field and an end field, and either field can be
 * filled by scanning a barcode. Typed or scanned text is copied into the activity-scoped
 * VoucherViewModel as rangeStart and rangeEnd, and other code in the same activity can read the
 * range from there. One scan launcher, registered in the constructor, serves both fields.
 * scanTarget records which field's scan icon was tapped last.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.VoucherViewModel;

import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.CaptureActivity;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class VoucherRangeFragment extends Fragment {


    public TextInputLayout startInput, endInput;

    /*Constants*/
    public static final int DEFAULT_TYPE = 0;

    /*View Model*/
    public VoucherViewModel viewModel;

    /*Temp*/
    public int scanTarget = 0;

    /*Scan*/
    public ActivityResultLauncher<ScanOptions> scanLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * One launcher serves both fields. scanTarget picks where the result goes: 0 for the start
     * field, 1 for the end field. Any other value drops the result, and an empty scan changes
     * nothing.
     */
    public VoucherRangeFragment() {
        super();
        // Registration happens in the constructor because registerForActivityResult has to be
        // called before the fragment is created.
        scanLauncher = registerForActivityResult(new ScanContract(), result -> {
            if (result.getContents() != null) {
                switch (scanTarget) {
                    case 0:
                        // Setting the text fires the field's watcher, so a scanned value reaches
                        // viewModel.rangeStart the same way typed text does.
                        startInput.getEditText().setText(result.getContents());
                        break;
                    case 1:
                        endInput.getEditText().setText(result.getContents());
                        break;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_voucher_input_range, container, false);

        // requireActivity scopes VoucherViewModel to the host activity, so the range is shared
        // with anything else in that activity that requests the same class.
        viewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);

        startInput = layout.findViewById(R.id.nomor_input_awal);
        endInput = layout.findViewById(R.id.nomor_input_akhir);

        // The watchers are attached only when the layout gives the input an EditText. Each edit
        // refreshes viewModel.rangeStart or viewModel.rangeEnd.
        if (startInput.getEditText() != null) {
            startInput.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reading the whole current text on every change keeps rangeStart equal to the
                    // field; a cleared field stores an empty string.
                    viewModel.rangeStart = String.valueOf(startInput.getEditText().getText());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        if (endInput.getEditText() != null) {
            endInput.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The end field follows the same rule: after each change, rangeEnd holds its
                    // full text.
                    viewModel.rangeEnd = String.valueOf(endInput.getEditText().getText());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        startInput.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scanTarget is set before the launch so that the shared callback writes the
                // result into the start field.
                scanTarget = 0;
                ScanOptions options = new ScanOptions();
                options.setBeepEnabled(false);
                options.setPrompt(" ");
                // The scanner runs in CaptureActivity with the beep turned off.
                options.setCaptureActivity(CaptureActivity.class);
                scanLauncher.launch(options);
            }
        });
        endInput.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the end field the target of the next scan result.
                scanTarget = 1;
                ScanOptions options = new ScanOptions();
                options.setBeepEnabled(false);
                options.setPrompt(" ");
                options.setCaptureActivity(CaptureActivity.class);
                scanLauncher.launch(options);
            }
        });
        return layout;
    }





}
