package melbeTec.model.geral;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;

/** The code that identifies this device as a terminal of the company. */
public class Terminal {
    private final TrackableField<Integer> CodTerminal = new TrackableField<>();

    public Integer getCodTerminal() {
        return CodTerminal.get();
    }

    public void setCodTerminal(Integer codTerminal) {
        CodTerminal.set(codTerminal);
    }

    /** The code must be a positive number. */
    public void Validar() throws ExceptionRes {
        if (getCodTerminal() == null || getCodTerminal() <= 0) throw new ExceptionRes(R.string.terminal_invalido);
    }
}
