package futura.android.util.br.customizacoes;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.cardview.widget.CardView;

/**
 * A card that checks and unchecks itself on click (before its click listener runs). Checked, it
 * shows the colour given to setColorOriginal; unchecked, a light grey.
 */
public class CheckableCardView extends CardView implements Checkable {
    private boolean mChecked;
    private int mColorOriginal = Color.rgb(0x3F, 0x51, 0xB5);

    public CheckableCardView(Context context) {
        super(context);
    }

    public CheckableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorOriginal(int color) {
        mColorOriginal = color;
        pintar();
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        pintar();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    private void pintar() {
        setCardBackgroundColor(mChecked ? mColorOriginal : Color.rgb(0xE0, 0xE0, 0xE0));
    }
}
