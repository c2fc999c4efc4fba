package melbeTec.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** A paired Bluetooth printer, connected through the socket Android gives. */
public class BluetoothPrinter {
    public interface BluetoothPrinterListener {
        void onBluetoothFail(String message);

        void onSucesso();
    }

    private static final byte[] CORTE = {0x1D, 0x56, 0x01};

    private final BluetoothSocket mSocket;
    private final BluetoothPrinterTipo mTipo;
    private final BluetoothPrinterListener mListener;

    BluetoothPrinter(BluetoothSocket socket, BluetoothPrinterTipo tipo, BluetoothPrinterListener listener) {
        mSocket = socket;
        mTipo = tipo;
        mListener = listener;
    }

    /** Prints the text and cuts the paper, then closes the connection; the listener hears how it went. */
    public void imprimir(String texto) {
        try {
            OutputStream saida = mSocket.getOutputStream();
            saida.write(texto.getBytes(Charset.forName("ISO-8859-1")));
            if (mTipo == BluetoothPrinterTipo.ESC_POS) saida.write(CORTE);
            saida.flush();
            mSocket.close();
            mListener.onSucesso();
        } catch (IOException e) {
            mListener.onBluetoothFail(e.getMessage());
        }
    }
}
