package melbeTec.bluetooth;

/** A report printed on a Bluetooth printer. */
public abstract class BluetoothPrinterLayout {
    protected final BluetoothPrinter mPrinter;

    protected BluetoothPrinterLayout(BluetoothPrinter printer) {
        mPrinter = printer;
    }

    /** The report's text. */
    protected abstract String gerar() throws Exception;

    public void print() throws Exception {
        mPrinter.imprimir(gerar());
    }
}
