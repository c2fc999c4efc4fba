/*
 * Hosts library fragments in a test activity. hospedar stores the fragment in a static field and
 * builds the activity, whose onCreate shows it. The fragments get their models through the
 * listener methods, which return static fields. Tests therefore set those fields before calling
 * hospedar.
 */
package melbeTec.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import melbeTec.model.pedido.CaixaFechamento;
import melbeTec.model.pedido.CaixaMovimento;
import melbeTec.model.pedido.Pagamento;
import melbeTec.view.BaseActivity;

import org.robolectric.Robolectric;

/** A host activity of the library's fragments, as the apps that use them implement it. */
public class Hospedeiro extends BaseActivity implements CaixaMovimentoFrag.Listener, CaixaFechamentoFrag.Listener,
        PDVCaixaFechamentoFrag.Listener, PedidoVendaPagamentoFrag.Listener {
    /**
     * Static because Robolectric creates the activity itself, so the fragment cannot be passed in
     * any other way.
     */
    static Fragment sFragment;
    static CaixaMovimento sCaixaMovimento;
    static CaixaFechamento sCaixaFechamento;
    static Pagamento sPagamento;

    /** Starts a host showing the fragment. */
    public static Hospedeiro hospedar(Fragment fragment) {
        sFragment = fragment;
        return Robolectric.buildActivity(Hospedeiro.class).setup().get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Container with id android.R.id.custom; non-dialog fragments go into it, and tests search
        // their views from it.
        FrameLayout conteudo = new FrameLayout(this);
        conteudo.setId(android.R.id.custom);
        setContentView(conteudo);
        // Dialog fragments are shown with showNow and others committed with commitNow, so either
        // is in place when setup returns.
        if (sFragment instanceof DialogFragment) ((DialogFragment) sFragment).showNow(getSupportFragmentManager(), null);
        else getSupportFragmentManager().beginTransaction().add(android.R.id.custom, sFragment).commitNow();
    }

    @Override
    public CaixaFechamento onGetCaixaFechamento() {
        // Null unless a test has set it.
        return sCaixaFechamento;
    }

    @Override
    public CaixaMovimento onGetCaixaMovimento() {
        return sCaixaMovimento;
    }

    @Override
    public Pagamento onGetPagamento() {
        return sPagamento;
    }
}
