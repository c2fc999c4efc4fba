/*
 * Shifts the zoom view down by half of each vertical scroll. Setting another zoom view first
 * returns the old one to its place.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView whose zoom view (the header) scrolls at half speed behind the content. */
public class ParallaxScrollView extends ScrollView {
    private View mZoomView;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) mZoomView.setTranslationY(0);
        mZoomView = zoomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling 100 px moves the header down 50 px, so on screen it rises only 50.
        if (mZoomView != null) mZoomView.setTranslationY(t / 2f);
    }
}
