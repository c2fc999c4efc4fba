/*
 * Static UI helpers: money text formatted with the app's locale, and a full-screen dialog that
 * scrolls horizontally through a product's images.
 */
package melbeTec.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.syrotix.genericmodel.R;

import com.bumptech.glide.Glide;

import futura.android.util.br.FuncoesUteis;

import melbeTec.model.produto.ProdutoImagem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

/** Helpers of the model library. */
public class GenericUtils {

    /** A money value as the user reads it, such as 1.234,50. */
    public static String formatarValor(float valor) {
        // Groups digits by thousands and always shows two decimals, using the separators of
        // FuncoesUteis.getLocale; with comma decimals, 1234.5f prints as 1.234,50.
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(FuncoesUteis.getLocale())).format(valor);
    }

    /** Shows the product's photos side by side, full screen. */
    public static void abrirFotoActivity(Activity activity, List<ProdutoImagem> imagens) {
        LinearLayout fotos = new LinearLayout(activity);
        for (ProdutoImagem imagem : imagens) {
            ImageView foto = new ImageView(activity);
            foto.setAdjustViewBounds(true);
            // Each image is as wide as the screen, so scrolling moves one photo per screen width;
            // an empty list gives an empty dialog.
            fotos.addView(foto, new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Glide loads asynchronously and shows the no-photo drawable both while loading and
            // when loading fails.
            Glide.with(activity).load(imagem.getFoto()).placeholder(R.drawable.ic_produto_sem_foto)
                    .error(R.drawable.ic_produto_sem_foto).into(foto);
        }
        HorizontalScrollView rolagem = new HorizontalScrollView(activity);
        rolagem.addView(fotos);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(rolagem);
        dialog.show();
    }
}
