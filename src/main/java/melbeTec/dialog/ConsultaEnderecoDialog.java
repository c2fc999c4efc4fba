/*
 * Searches addresses by free text and lets the user pick one. show skips building a new dialog
 * while the current one is showing for the same activity; otherwise the constructor builds and
 * shows a dialog with a search box and a list. When the dialog shows, the list and its adapter are
 * created, and the keyboard's search action calls pesquisarEndereco. That method asks
 * WebServiceCEP for matches, stores them in mListaEnderecos and refreshes the adapter. Tapping a
 * card passes that address to onSelectEndereco and closes the dialog, Cancel closes it and calls
 * onCancelar, and lookup errors are shown as messages while the dialog stays open.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.geral.WebServiceCEP;

public class ConsultaEnderecoDialog {
    public interface ConsultaEnderecoListener {
        void onSelectEndereco(WebServiceCEP.CepRetorno pEndereco);

        void onCancelar();
    }

    /**
     * Latest search result, replaced whole on each search; null until the first result arrives.
     */
    private WebServiceCEP.CepRetorno[] mListaEnderecos;

    /**
     * Set up in onShow, where the dialog's inflated content can be looked up; null before that.
     */
    private RecyclerView mRecyclerView;
    private EnderecoAdapter mEnderecoAdapter;

    private static ConsultaEnderecoDialog sInstance;

    private final Dialog mDialog;

    private final Activity mActivity;

    private final ConsultaEnderecoListener mListener;

    /**
     * Returns without building a new dialog only while the current one is showing and is owned by
     * the same activity; otherwise a new dialog replaces sInstance.
     */
    public static void show(Activity pActivity, ConsultaEnderecoListener pListener) {

        if (sInstance != null) {
            if ((sInstance.mDialog != null) && (sInstance.mDialog.isShowing())) {
                if (pActivity != null) {
                    if (pActivity == sInstance.mDialog.getOwnerActivity()) {
                        return;
                    }
                }
            }
        }

        sInstance = new ConsultaEnderecoDialog(pActivity, pListener);
    }

    public ConsultaEnderecoDialog(Activity pActivity, ConsultaEnderecoListener pListener) {
        mActivity = pActivity;
        mListener = pListener;

        LayoutInflater factory   = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view                = factory.inflate(R.layout.dialog_consulta_endereco, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setTitle(R.string.consulta_endereco);
        builder.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onCancelar();
                }
            }
        });
        builder.setView(view);

        mDialog = builder.create();
        mDialog.setOwnerActivity(pActivity);
        mDialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard open with the dialog, so the search box can be typed into at
        // once.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialogInterface) {
                mRecyclerView = mDialog.findViewById(R.id.ConsultaEndereco_RecyclerView);
                mEnderecoAdapter = new EnderecoAdapter();

                mRecyclerView.setAdapter(mEnderecoAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

                EditText edConsulta = mDialog.findViewById(R.id.ConsultaEndereco_edConsulta);
                edConsulta.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int pAction, KeyEvent keyEvent) {
                        // Only the search action triggers a lookup and consumes the event; other
                        // actions fall through to default handling.
                        if (pAction == EditorInfo.IME_ACTION_SEARCH) {
                            EditText edConsulta = mDialog.findViewById(R.id.ConsultaEndereco_edConsulta);
                            // The keyboard is closed before searching so the result list is not
                            // covered.
                            FuncoesUteis.fecharTeclado(mActivity, edConsulta);

                            pesquisarEndereco(edConsulta.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        mDialog.show();
    }

    private void pesquisarEndereco(String pEndereco){
        WebServiceCEP.getInstance()
                .executeEndereco(mActivity, pEndereco, new WebServiceCEP.ServiceEnderecoListener() {
                    public void onGetEndereco(WebServiceCEP.CepRetorno... pEnderecos) {
                        // Results replace the previous list even when empty, so an answer with no
                        // addresses clears the shown cards.
                        mListaEnderecos = pEnderecos;
                        if (mEnderecoAdapter != null) {
                            mEnderecoAdapter.notifyDataSetChanged();
                        }
                    }

                    public void onError(String pErro) {
                        // Errors are only shown; the previous list and the dialog stay as they
                        // were.
                        MensagemView.show(mActivity, pErro, MensagemView.MensageTipo.ERRO);
                    }
                });
    }

    /**
     * Binds each address in mListaEnderecos to a card. It reads the outer list directly, so
     * notifyDataSetChanged must follow any replacement of that list.
     */
    public class EnderecoAdapter extends RecyclerView.Adapter<EnderecoAdapter.ViewHolder>{
        public class ViewHolder extends RecyclerView.ViewHolder{
            public CardView mCardView;

            public ViewHolder(CardView v) {
                super(v);
                mCardView = v;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.consulta_endereco_item, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int pPosition) {
            CardView cardView = holder.mCardView;

            WebServiceCEP.CepRetorno cep = mListaEnderecos[pPosition];
            // Card text puts the CEP on the first line, then type, street, district, city and
            // state separated by single spaces.
            String texto = cep.getCEP() + "\n " +
                    cep.getTipo() + " " +
                    cep.getEndereco() + " " +
                    cep.getBairro() + " " +
                    cep.getCidade() + " " +
                    cep.getUF();

            ((TextView)cardView.findViewById(R.id.ConsultaEnderecoItem_Endereco)).setText(texto);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Notifies before dismissing; closing this way does not call onCancelar.
                    mListener.onSelectEndereco(mListaEnderecos[pPosition]);
                    mDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, as before any search, shows no rows.
            return mListaEnderecos == null ? 0 : mListaEnderecos.length;
        }
    }
}
