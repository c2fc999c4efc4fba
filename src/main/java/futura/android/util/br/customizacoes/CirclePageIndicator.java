/*
 * Draws a centred row of circles sized from the view's height, one per adapter page. It redraws
 * whenever the attached ViewPager selects a page.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** One circle per page of a ViewPager; the current page's is filled. */
public class CirclePageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) return;
        int paginas = mViewPager.getAdapter().getCount();
        float raio = getHeight() / 4f;
        // Circles sit 3 radii apart and the row is centred. Width 200, height 40 and 3 pages give
        // radius 10, start 70, and centres 70, 100 and 130.
        float inicio = getWidth() / 2f - (paginas - 1) * raio * 1.5f;
        for (int i = 0; i < paginas; i++) {
            mPaint.setColor(i == mViewPager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(inicio + i * raio * 3, getHeight() / 2f, raio, mPaint);
        }
    }
}
