/*
 * Finds a paired Bluetooth device by exact name and opens an RFCOMM connection to it, wrapping the
 * socket in a BluetoothPrinter that later writes to it and closes it. The setters only store
 * values and build does all the work, so setActivity and setDeviceName must be called before
 * build; the type and listener pass through unchanged.
 */
package melbeTec.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.util.UUID;

/** Connects to the paired Bluetooth printer of the name given (serial port profile). */
public class BluetoothPrinterBuilder {
    private static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Activity mActivity;
    private String mDeviceName;
    private BluetoothPrinterTipo mTipo;
    private BluetoothPrinter.BluetoothPrinterListener mListener;

    /**
     * Returns a fresh builder on each call, so settings never carry over from one printer to the
     * next.
     */
    public static BluetoothPrinterBuilder getInstance() {
        return new BluetoothPrinterBuilder();
    }

    public BluetoothPrinterBuilder setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public BluetoothPrinterBuilder setDeviceName(String deviceName) {
        mDeviceName = deviceName;
        return this;
    }

    public BluetoothPrinterBuilder setPrinterDeviceType(BluetoothPrinterTipo tipo) {
        mTipo = tipo;
        return this;
    }

    public BluetoothPrinterBuilder setPrinterDeviceListener(BluetoothPrinter.BluetoothPrinterListener listener) {
        mListener = listener;
        return this;
    }

    public BluetoothPrinter build() throws Exception {
        BluetoothManager manager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A device with no Bluetooth adapter and one with Bluetooth turned off fail alike, with
        // the same message.
        if (adapter == null || !adapter.isEnabled()) throw new Exception("Bluetooth desligado");
        for (BluetoothDevice dispositivo : adapter.getBondedDevices()) {
            // The name match is exact and case-sensitive; the first paired device with that name
            // wins.
            if (!mDeviceName.equals(dispositivo.getName())) continue;
            BluetoothSocket socket = dispositivo.createRfcommSocketToServiceRecord(SERIAL);
            // connect blocks until the link is up or throws IOException, and in that case build
            // returns no printer.
            socket.connect();
            return new BluetoothPrinter(socket, mTipo, mListener);
        }
        // Reached when no paired device bears the name, including when nothing is paired at all.
        throw new Exception("Impressora Bluetooth " + mDeviceName + " não pareada");
    }
}
