package printing;

import android.content.DialogInterface;
import android.widget.Toast;

import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.CetakActivity;
import com.m23.kuotaku.utils.ErrorReporter;

import bluetooth.BluetoothPrinter;
import bluetooth.BluetoothPrinters;
import dialog.SimpleAlertDialog;

/**
 * Item listener of the printer list: prints the receipt text on the printer the user picked. The
 * names were taken from the same paired-printer list, so an index is the same printer in both.
 */
public final class UserChoicePrinterListener implements DialogInterface.OnClickListener {

    public final CetakActivity activity;
    public final CharSequence[] names;
    public final BluetoothPrinters printers;

    public UserChoicePrinterListener(CetakActivity activity, CharSequence[] names, BluetoothPrinters printers) {
        this.activity = activity;
        this.names = names;
        this.printers = printers;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        try {
            BluetoothPrinter printer = this.printers.getPairedPrinters()[which];
            printer.printFormattedText(this.activity.buildStrukText());
            Toast.makeText(this.activity, "Struk Dicetak Ke " + this.names[which], Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ErrorReporter.reportError(this.activity, "CetakActivity printBluetooth()", e);
            new SimpleAlertDialog(this.activity, R.drawable.alert_image, "Gagal Mencetak", "Printer Tidak Dapat Digunakan.");
        }
    }
}
