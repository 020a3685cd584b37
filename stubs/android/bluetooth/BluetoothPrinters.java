// Stand-in for the Bluetooth thermal-printer library's paired-printer listing (a library not served here).
package bluetooth;

/**
 * Lists the paired Bluetooth printers. The stand-in device has one paired printer.
 */
public class BluetoothPrinters {

    public BluetoothPrinter[] getPairedPrinters() {
        return new BluetoothPrinter[]{BluetoothPrinter.PAIRED};
    }
}
