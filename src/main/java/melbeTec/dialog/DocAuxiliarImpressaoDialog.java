/*
 * Lets the user pick the printer for an auxiliary document and hands the chosen name to a
 * Listener. show stores the activity and listener in static fields. In doInBackground it decides
 * whether local printing applies: the server preference is not remote-only and the local server
 * answers. Then onPostExecute creates the instance, whose constructor inflates the view and calls
 * getImpressora. On the local path the printer list is fetched through
 * ControleReplicacaoGetImpressoras, bound to a spinner, and the last choice is restored from and
 * saved to shared preferences. On the remote path the spinner is only shown disabled. Because the
 * state is static, each show call overwrites what the previous one set.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;

import futura.android.application.br.ApplicationContext;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.InfoUtility;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.CustomAsyncTask;

import java.util.ArrayList;

public class DocAuxiliarImpressaoDialog
{
    public interface Listener
    {
        void onGetDocAuxiliarImpressora(String impressora);
        void onErro(Exception exception);
    }

    /**
     * Shared-preferences key for the last chosen printer name; an empty string means nothing is
     * saved.
     */
    private static final String SHARED_IMPRESSORA = "impressora_choose_option";
    /**
     * Written in doInBackground and read by getImpressora to choose the local or remote path.
     */
    private static boolean mImpressaoLocal;
    private static Activity mActivity;
    private static View mView;
    private static Listener mListener;
    private static DocAuxiliarImpressaoDialog mInstance;
    /**
     * Created only when local printing applies, and read only in the local branch of
     * getImpressora.
     */
    private static ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
    /**
     * Set by spinner selection, or to "" when nothing is selected. On the remote path nothing
     * assigns it, so OK passes null.
     */
    private String mImpressoraChoose;
    /**
     * Stays null when the list was never fetched, for example offline on the local path;
     * dataBinding then binds an empty list.
     */
    private ArrayList<String> Impressoras;
    private AlertDialog mDialog;

    //region show
    public static void show(Activity pActivity, Listener pListener)
    {
        DocAuxiliarImpressaoDialog.mActivity = pActivity;
        DocAuxiliarImpressaoDialog.mListener = pListener;

        // The blocking server check runs in doInBackground, and the dialog is built in
        // onPostExecute. onErro is empty, and the listener's onErro is never called in this class.
        CustomAsyncTask.execute(pActivity, "", new CustomAsyncTask.CustomAsyncTaskListener()
        {
            @Override public void onPreExecute()
            { }

            @Override
            public void doInBackground() throws Exception
            {
                // The && short-circuits: with SOMENTE_REMOTO the connection test in
                // getUtilizaImpressaoLocal is never run.
                boolean utilizaImpressoraLocal = Parametros.getInstace().getServidor_Preferencial() != ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO && getUtilizaImpressaoLocal();

                DocAuxiliarImpressaoDialog.mImpressaoLocal = utilizaImpressoraLocal;

                if (utilizaImpressoraLocal) DocAuxiliarImpressaoDialog.mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras();
            }

            @Override public void onSucesso()
            { }

            @Override public void onPostExecute() throws Exception
            {
                DocAuxiliarImpressaoDialog.mInstance = new DocAuxiliarImpressaoDialog();
            }

            @Override public void onErro(Exception pErro)
            { }
        });
    }
    //endregion

    public static boolean getUtilizaImpressaoLocal()
    {
        // SOMENTE_LOCAL answers true without contacting the server. Any other preference needs a
        // successful echo to the local server.
        if (Parametros.getInstace().getServidor_Preferencial() == ReplicadorConfig.ServidorPreferencial.SOMENTE_LOCAL) return true;
        else
        {
            try
            {
                DSRESTConnection dsrestConnection = new DSRESTConnection();
                InfoUtility infoUtilityLocal = new InfoUtility(ApplicationContext.get());

                dsrestConnection.setHost(FuncoesUteis.coalesce(Parametros.getParametrosConfigReplicacao().IPLocal));
                dsrestConnection.setPort(Parametros.getParametrosConfigReplicacao().PortaLocal);

                // With local authentication the configured user and password are used as-is.
                // Otherwise each is prefixed with "@"-joined values: device ID "d1" and user "u"
                // give "d1@u", and the password is prefixed the same way with the client ID.
                if (Parametros.getParametrosConfigReplicacao().AutenticacaoLocal)
                {
                    dsrestConnection.setUserName(Parametros.getParametrosConfigReplicacao().Usuario);
                    dsrestConnection.setPassword(Parametros.getParametrosConfigReplicacao().Senha);
                }
                else
                {
                    dsrestConnection.setUserName(infoUtilityLocal.getDeviceID() + "@" + Parametros.getParametrosConfigReplicacao().Usuario);
                    dsrestConnection.setPassword(Parametros.getParametrosConfigReplicacao().ClienteID + "@" + Parametros.getParametrosConfigReplicacao().Senha);
                }

                DSProxy.TfOtr_ServerMethodsUnit servidorLocal = new DSProxy.TfOtr_ServerMethodsUnit(dsrestConnection);

                // testa o servidor local, com uma nova tentativa em caso de falha
                try { servidorLocal.EchoString("Teste"); }
                catch(Exception ex1)
                {
                    try { servidorLocal.EchoString("Teste"); }
                    catch(Exception ex2)
                    {
                        try
                        {
                            ApplicationContext.get();

                            return false;
                        }
                        catch (Exception ex3) { return false; }
                    }
                }

                return true;
            }
            catch(Exception ex) { return false; }
        }
    }

    /**
     * Depends on the static mActivity set by show. getImpressora may show the dialog at once or
     * only after the asynchronous fetch.
     */
    public DocAuxiliarImpressaoDialog()
    {
        LayoutInflater inflaterDialog = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflaterDialog.inflate(R.layout.dialog_doc_auxiliar_impressao,null);

        getImpressora();
    }

    /**
     * A new AlertDialog is built on each call around the shared mView. It has no builder buttons;
     * the layout's own Ok and Cancel buttons act on mDialog.
     */
    private void showInternal()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.configuracao_impressao);
        builder.setView(mView);
        mDialog = builder.create();
        mDialog.show();
    }
    private void setSharedPreferenceImpressora(String name)
    {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();
        // commit writes synchronously. If no preferences object is returned, the choice is simply
        // not saved.
        if (sharedPreferences != null) sharedPreferences.edit().putString(SHARED_IMPRESSORA, name).commit();
    }
    private String getSharedPreferenceImpressora()
    {
        return FuncoesUteis.getSharedPreferences().getString(SHARED_IMPRESSORA, "");
    }
    private void setDefault()
    {
        Spinner spImpressora = mView.findViewById(R.id.DialogDocAuxiliarImpressao_spImpressora);
        spImpressora.setSelection(0);
    }

    /**
     * Remote mode shows the spinner disabled and without an adapter. The user can only confirm or
     * cancel, and mImpressoraChoose stays null.
     */
    public void dataBindingRemoto()
    {
        Spinner spinner = mView.findViewById(R.id.DialogDocAuxiliarImpressao_spImpressora);
        spinner.setEnabled(false); //bloq para nao selecionar
        spinner.setVisibility(View.VISIBLE);

        // botão cancelar impressão
        mView.findViewById(R.id.DialogDocAuxiliarImpressao_Cancelar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View pView) {mDialog.dismiss();}
        });

        mView.findViewById(R.id.DialogDocAuxiliarImpressao_Ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View pView)
            {
                try
                {
                    mDialog.dismiss();
                    // The dialog closes before the listener runs. An exception from the listener
                    // is caught and shown as an error message.
                    mListener.onGetDocAuxiliarImpressora(mImpressoraChoose);
                }
                catch (Exception ex)
                {
                    MensagemView.show(DocAuxiliarImpressaoDialog.mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
                }
            }
        });

        showInternal();
    }

    public void dataBinding()
    {
        ArrayList<String> ListImpressoras = getImpressoras();

        Spinner spinner = mView.findViewById(R.id.DialogDocAuxiliarImpressao_spImpressora);
        // A null list, from the offline local path, becomes an empty adapter, so the spinner has
        // nothing to select.
        ArrayAdapter adapter = new ArrayAdapter(mActivity, android.R.layout.simple_spinner_item, (ListImpressoras == null ? new ArrayList<>() : ListImpressoras));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (!getSharedPreferenceImpressora().equals(""))
        {
            // recupera impressora configurada
            String nameImp = getSharedPreferenceImpressora();

            // Looks up the saved name by text. If it is no longer in the list, no selection call
            // is made.
            for(int i = 0; i < spinner.getAdapter().getCount(); i++)
            {
                if (nameImp.equals(spinner.getItemAtPosition(i).toString()))
                {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
        else
        { // seta default
            setDefault();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter was built from this same list, so the position maps to the same
                // name. Each selection is also saved as the new default.
                mImpressoraChoose = Impressoras.get(position);
                setSharedPreferenceImpressora(mImpressoraChoose);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                mImpressoraChoose = "";
            }
        });

        boolean isConnectedToNetWork = FuncoesUteis.isConnectedToNetWork(mActivity);
        // Selection is blocked offline, but the buttons still work.
        spinner.setEnabled(isConnectedToNetWork);

        // botão cancelar impressão
        mView.findViewById(R.id.DialogDocAuxiliarImpressao_Cancelar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View pView) {mDialog.dismiss();}
        });

        mView.findViewById(R.id.DialogDocAuxiliarImpressao_Ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View pView)
            {
                try
                {
                    mDialog.dismiss();
                    mListener.onGetDocAuxiliarImpressora(mImpressoraChoose);
                }
                catch (Exception ex)
                {
                    MensagemView.show(DocAuxiliarImpressaoDialog.mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
                }
            }
        });

        // Offline and without a Bluetooth printer, only a warning appears and the dialog is not
        // shown. Otherwise the dialog opens.
        if (!Parametros.getInstace().getUtilizaImpressoraBluetooth() && !isConnectedToNetWork)
            MensagemView.show(mActivity, R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
        else showInternal();
    }

    /**
     * Local path: first register the finish callback, then run the fetch if online, or bind the
     * current list directly if offline. A successful fetch with at least one printer stores the
     * list and binds it. An empty result or an error shows an error message and no dialog.
     */
    public void getImpressora()
    {
        if (mImpressaoLocal)
        {
            mControleReplicacaoGetImpressoras.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada()
            {
                @Override
                public void OnSucesso()
                {
                    if ((mControleReplicacaoGetImpressoras.getImpressoras() != null) && (mControleReplicacaoGetImpressoras.getImpressoras().size() > 0))
                    {
                        setImpressoras(mControleReplicacaoGetImpressoras.getImpressoras());
                        dataBinding();
                    }
                    else MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
                }

                @Override
                public void OnErro(String pMensagem) { MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);}
            });

            if (FuncoesUteis.isConnectedToNetWork(mActivity)) mControleReplicacaoGetImpressoras.execute(DocAuxiliarImpressaoDialog.mActivity);
            else dataBinding();
        }
        else
        {
            // The remote dialog is shown first, so without a Bluetooth printer the unavailable
            // warning appears together with it.
            dataBindingRemoto();

            if (!Parametros.getInstace().getUtilizaImpressoraBluetooth()) MensagemView.show(mActivity, R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
        }
    }

    private void setImpressoras(ArrayList<String> pListImpressoras) { Impressoras = pListImpressoras; }
    private ArrayList<String> getImpressoras() { return Impressoras; }
}
