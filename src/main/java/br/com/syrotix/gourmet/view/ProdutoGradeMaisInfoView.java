/*
 * Shows one pager page per product of a product grade. onCreate loads the grade whose id comes in
 * the launching intent, and loadProduto builds one info fragment per product. It then attaches a
 * state pager adapter that serves those fragments and uses each product's size description as the
 * page title. loadProduto must run before the adapter is set, because the adapter reads mFragItens
 * and mProdutoGrade directly. If loading fails, an error message is shown and the page list is
 * still built from the count the grade then reports.
 */
package br.com.syrotix.gourmet.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.syrotix.gourmet.R;
import br.com.syrotix.gourmet.fragment.produto.ProdutoMaisInfoGourmetFrag;
import br.com.syrotix.gourmet.model.produto.ProdutoGradeLoockup;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.fragment.ProdutoMaisInfoFrag;
import melbeTec.view.BaseActivity;

import java.util.ArrayList;

public class ProdutoGradeMaisInfoView extends BaseActivity implements ProdutoMaisInfoFrag.ProdutoMaisInfoListener {
    /**
     * Intent extra key for the grade id; a missing key is read as 0.
     */
    public static final String PRODUTO_GRADE_ID_EXTRA_NAME = "produto_grade_id";

    /**
     * Filled once by loadProduto; page titles index into it with the same position used for
     * mFragItens.
     */
    private final ProdutoGradeLoockup mProdutoGrade = new ProdutoGradeLoockup();

    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * One fragment per grade product, in grade order; null until loadProduto runs.
     */
    private ArrayList<ProdutoMaisInfoGourmetFrag> mFragItens = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FuncoesUteis.setViewScreen(this, R.layout.activity_cardapio_view, FuncoesUteis.getOrientation(this));
        FuncoesUteis.setToolbar(this, R.drawable.ic_cardapio_titulo);

        // Must come before the adapter is attached, since getCount and getItem read mFragItens,
        // which is null until this runs.
        loadProduto();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.CardapioConsulta_vpPrincipal);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FuncoesUteis.setAnimacaoFecharActivity(this);
    }

    private void loadProduto(){
        mFragItens = new ArrayList<>();

        try {
            // getExtras() is dereferenced directly, so a launch with no extras at all throws here
            // and lands in the catch below, while a missing id key falls back to 0.
            mProdutoGrade.CarregarProdutoGrade(getIntent().getExtras().getInt(PRODUTO_GRADE_ID_EXTRA_NAME, 0),
                                                null,
                                                null,
                                                null);
        } catch (Exception ex) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }

        // Also runs after a load error, building pages for however many products the grade reports
        // at that point.
        for (int i = 0; i < mProdutoGrade.getProdutoCount(); i++) {
            ProdutoMaisInfoGourmetFrag frag = new ProdutoMaisInfoGourmetFrag();
            frag.setProdutoID(mProdutoGrade.getProduto(i).getId());
            mFragItens.add(frag);
        }
    }

    @Override
    public Integer onGetProdutoId() {
        // Always returns 0; each page's fragment receives its own product id through setProdutoID
        // instead.
        return 0;
    }

    /**
     * Position i maps both to mFragItens[i] and to product i of mProdutoGrade, so the two must
     * keep the same length and order.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragItens.get(position);
        }

        @Override
        public int getCount() {
            return mFragItens.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mProdutoGrade.getProduto(position).getProdutoTamanhoDescricao();
        }
    }
}
