package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A lookup field: shows the chosen record's text; a click on it (the field does not take typing)
 * opens the lookup set by the screen.
 */
public class Getlookup extends LinearLayout {
    private final EditText mEditText;

    public Getlookup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setFocusable(false);
        mEditText.setClickable(false);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    public TextView getEditText() {
        return mEditText;
    }

    public String getAutoFitTextViewText() {
        return mEditText.getText().toString();
    }

    public void setAutoFitTextViewText(String texto) {
        mEditText.setText(texto);
    }
}
