package melbeTec.bluetooth;

/** The command set a Bluetooth printer speaks (parameter IMPRESSORA_BLUETOOTH_TIPO, by ordinal). */
public enum BluetoothPrinterTipo {
    /** ESC/POS: text lines, then a paper cut (GS V). */
    ESC_POS
}
