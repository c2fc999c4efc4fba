/*
 * Loads sales groups from the local database, lists them as checkable cards and collects the ids
 * of checked cards in mGrupoVendaRetorno, which the caller reads through getGrupoVendaRetorno.
 * Which groups are loaded depends on the current user's access. With the
 * SysModulo_VendedorClientes permission every group is loaded; otherwise only groups linked to the
 * user's employee as seller are loaded. onActivityCreated fills mGrupodeVendas before
 * iniciarComponentes attaches the adapter, so the adapter sees the full list from its first
 * layout.
 */
package melbeTec.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.CheckableCardView;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModulosGenericos;
import melbeTec.model.geral.GrupoVendas;
import melbeTec.model.geral.ParametrosTipos;

import java.util.ArrayList;

@SuppressWarnings("UnusedParameters")
public class ClienteGrupoVendaFrag extends Fragment implements View.OnClickListener {

    public interface Listener { }
    /**
     * Groups read from the database, which the adapter reads by position.
     */
    private ArrayList<GrupoVendas> mGrupodeVendas = new ArrayList<>();
    /**
     * Ids of checked groups; the click handler keeps them free of duplicates.
     */
    private ArrayList<Integer> mGrupoVendaRetorno = new ArrayList<>();
    private RecyclerView recyclerView=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grupo_venda, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            Cursor cursor=null;

            // Sem permissão sobre todos os clientes, lista só os grupos do vendedor atual
            if(!ControleAcesso.getInstance().permicao(ModulosGenericos.SysModulo_VendedorClientes)) {
                // Binds the current user's employee id and the ordinal of GrupoVendaTipo.VENDEDOR
                // as string arguments. Results are ordered by group id.
                cursor = BaseDados.getInstance().select("select  grup._id, grup.descricao " +
                        "from cadastro_grupo_venda grup inner join cadastro_grupo_venda_item grupi on (grupi.fk_cadastro_grupo_venda = grup._id) " +
                        "where grupi.fk_cadastro = ? and grupi.tipo = ? order by  grup._id; ", new String[]{String.valueOf(ControleAcesso.getInstance().getUser_current().getFk_funcionario()),
                        String.valueOf(ParametrosTipos.GrupoVendaTipo.VENDEDOR.ordinal())});

            } else {

                // This query takes no arguments and applies no ordering.
                cursor = BaseDados.getInstance().select("select  grup._id, grup.descricao " +
                                "from cadastro_grupo_venda grup ",
                        new String[]{});

            }

            // The do-while reads the row the cursor is on before advancing, so the cursor must
            // already sit on a row when it gets here. Column 0 is the id and column 1 the
            // description.
            if (cursor != null)
            {
                do {
                    GrupoVendas grupoVendas = new GrupoVendas();
                    grupoVendas.setId(cursor.getInt(0));
                    grupoVendas.setDescricao(cursor.getString(1));

                    mGrupodeVendas.add(grupoVendas);

                } while (cursor.moveToNext());
                cursor.close();

            }

            // Skipped if the query or the reading throws. The list is then left without an adapter
            // and only the error message is shown.
            iniciarComponentes();
        }
        catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciarComponentes(){
        recyclerView  = getView().findViewById(R.id.GrupoVendaFrag_rvItens);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        ItemAdapter mAdapter= new ItemAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the field itself rather than a copy, so later card taps keep changing the list the
     * caller holds.
     */
    public ArrayList<Integer> getGrupoVendaRetorno() {
        return mGrupoVendaRetorno;
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        public ItemAdapter(){
        }

        @Override
        public ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ItemAdapter.ViewHolder((CheckableCardView)LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.grupo_venda_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemAdapter.ViewHolder holder, int posicao) {

            final GrupoVendas item = mGrupodeVendas.get(posicao);

            final CheckableCardView mCheckableCardView = holder.mCheckableCardView;
            final TextView tvId = mCheckableCardView.findViewById(R.id.GrupoVendaItem_ID);
            final TextView tvDescricao = mCheckableCardView.findViewById(R.id.GrupoVendaItem_Descricao);

            // Its text is what the click handler later parses back into the id.
            tvId.setText(item.getId().toString());
            tvDescricao.setText(item.getDescricao());

            // Mantém a lista de ids selecionados conforme o estado do card
            mCheckableCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The id is read back from the tapped card's text, so "7" becomes Integer 7.
                    // The contains check prevents adding it twice.
                    if((((CheckableCardView)v).isChecked()))
                    {
                       if(!mGrupoVendaRetorno.contains(Integer.valueOf(String.valueOf((((TextView) v.findViewById(R.id.GrupoVendaItem_ID)).getText())))))
                       {
                           mGrupoVendaRetorno.add(Integer.valueOf(String.valueOf((((TextView) v.findViewById(R.id.GrupoVendaItem_ID)).getText()))));
                       }
                    }
                    else
                    {
                        if(mGrupoVendaRetorno.contains(Integer.valueOf(String.valueOf((((TextView) v.findViewById(R.id.GrupoVendaItem_ID)).getText())))))
                        {
                            // remove receives an Integer, so it removes the element with that
                            // value, not the element at that index. For example, id 7 removes the
                            // value 7 even if it sits at position 0.
                            mGrupoVendaRetorno.remove(Integer.valueOf(String.valueOf((((TextView) v.findViewById(R.id.GrupoVendaItem_ID)).getText()))));
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGrupodeVendas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public CheckableCardView mCheckableCardView;
            public ViewHolder(CheckableCardView v) {
                super(v);
                mCheckableCardView = v;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
