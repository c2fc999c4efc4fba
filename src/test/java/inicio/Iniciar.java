/*
 * Entry point and shared helpers for the Robolectric screen tests. iniciar loads a SQL script into
 * the local database, opens the product or grade screen chosen by system properties, and prints
 * mostrar's rendering of it. abrir builds the activity with the id as an intent extra, then waits
 * through esperarServidor. mostrar walks the view tree into "name: text" lines, goes through a
 * grade pager one page at a time, and puts any showing AlertDialog message first. mensagem reads
 * and then closes the latest dialog, for tests that check messages.
 */
package inicio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.syrotix.gourmet.R;
import br.com.syrotix.gourmet.view.ProdutoGradeMaisInfoView;
import br.com.syrotix.gourmet.view.ProdutoMaisInfoView;

import futura.android.basedados.br.BaseDados;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (README): opens ProdutoMaisInfoView (-Did = produto_id) or, with
 * -Dtela=ProdutoGradeMaisInfoView, the grade's pager (-Did = produto_grade_id) under Robolectric,
 * against the local database loaded from -Ddados, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        carregarDados(System.getProperty("dados", "exemplo/local.sql"));
        // The defaults are exemplo/local.sql for dados and 1 for id; the product screen opens
        // unless tela names the grade screen.
        int id = Integer.getInteger("id", 1);
        Activity activity = "ProdutoGradeMaisInfoView".equals(System.getProperty("tela"))
                ? abrir(ProdutoGradeMaisInfoView.class, ProdutoGradeMaisInfoView.PRODUTO_GRADE_ID_EXTRA_NAME, id)
                : abrir(ProdutoMaisInfoView.class, ProdutoMaisInfoView.PRODUTO_ID_EXTRA_NAME, id);
        System.out.println(mostrar(activity));
    }

    /** The text of the message on screen, which is then closed. */
    public static String mensagem() {
        // Expects the latest dialog to have the standard message view; closing it lets the next
        // call see a newer dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texto = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return texto;
    }

    public static void carregarDados(String arquivo) throws Exception {
        // The whole file is read as UTF-8 and run as one script.
        BaseDados.getInstance().executarScript(new String(Files.readAllBytes(Paths.get(arquivo)), StandardCharsets.UTF_8));
    }

    public static <T extends Activity> T abrir(Class<T> tela, String extra, int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tela).putExtra(extra, id);
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        esperarServidor();
        return activity;
    }

    /** Gives the server's answers time to arrive and runs them on the UI thread. */
    public static void esperarServidor() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep, about a second in all, each draining the main looper so
        // callbacks posted by background threads run; answers that take longer are missed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Each visible text with its view's id; a grade's pager page by page, under its title. */
    public static String mostrar(Activity activity) throws InterruptedException {
        StringBuilder tela = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        Dialog mensagem = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog is reported, so a dismissed message does not appear in later
        // renderings.
        if (mensagem instanceof AlertDialog && mensagem.isShowing())
            tela.append("Mensagem: ").append(((TextView) mensagem.findViewById(android.R.id.message)).getText()).append('\n');
        // The presence of the grade pager tells the two screens apart; without it the whole
        // content view is walked.
        ViewPager grade = activity.findViewById(R.id.CardapioConsulta_vpPrincipal);
        if (grade == null) {
            textos(activity.findViewById(android.R.id.content), tela);
            return tela.toString();
        }
        FragmentStatePagerAdapter paginas = (FragmentStatePagerAdapter) grade.getAdapter();
        for (int i = 0; i < paginas.getCount(); i++) {
            // Each page is selected and waited on so that its fragment has a view and server data
            // before being read.
            grade.setCurrentItem(i, false);
            esperarServidor();
            tela.append("== ").append(paginas.getPageTitle(i)).append('\n');
            textos(paginas.getItem(i).getView(), tela);
        }
        return tela.toString();
    }

    private static void textos(View view, StringBuilder tela) {
        // Hidden subtrees are skipped, except that a hidden one holding the product's main scroll
        // view prints the not-found marker.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            if (view != null && view.findViewById(R.id.ProdutoMaisInfoFrag_svPrincipal) != null)
                tela.append("(produto não encontrado: tela oculta)\n");
            return;
        }
        // Views without an id print with an empty name.
        String nome = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // A pager contributes only its page count; empty TextViews print nothing; any other group
        // is walked depth first.
        if (view instanceof ViewPager) {
            tela.append(nome).append(": ").append(((ViewPager) view).getAdapter().getCount()).append(" página(s)\n");
        } else if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0)
                tela.append(nome).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textos(((ViewGroup) view).getChildAt(i), tela);
        }
    }
}
