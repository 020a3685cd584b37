// Stand-in for a paired Bluetooth thermal printer (the printer library's connection and the device itself).
package bluetooth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One paired printer. It takes the printer library's formatted text ("[C]", "<b>", "<qrcode>" …)
 * and keeps every text it printed, in order, in {@link #printed}.
 */
public class BluetoothPrinter {

    /** The one printer paired with the stand-in device. */
    public static final BluetoothPrinter PAIRED = new BluetoothPrinter(new Device("Printer Thermal 58mm"));

    public final Device device;
    public final List<String> printed = Collections.synchronizedList(new ArrayList<>());

    public BluetoothPrinter(Device device) {
        this.device = device;
    }

    /** Prints one formatted text. */
    public void printFormattedText(String text) {
        printed.add(text);
    }

    /** The paired device, known by its name. */
    public static class Device {
        private final String name;

        public Device(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
