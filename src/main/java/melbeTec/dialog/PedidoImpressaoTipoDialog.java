/*
 * Shows a print-settings dialog for an order, where the user picks what to print (order, bill,
 * NFC-e or SAT), a printer kind (laser, mini printer or Bluetooth), a printer, a paper type and a
 * number of copies, and then passes the choice to a Listener. show stores its arguments in static
 * fields and probes the local server in a background task. The post-execute step then builds an
 * instance, whose constructor inflates the layout and calls getImpressora. In the local flow the
 * printer list is fetched, then the order's fiscal note model is queried, and dataBinding builds
 * the full dialog; without network, dataBinding runs at once. Otherwise dataBindingRemoto builds a
 * reduced dialog. The type, printer kind, printer name and paper choices are saved to shared
 * preferences, and dataBinding restores them on the next run.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.google.android.gms.common.util.ArrayUtils;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.InfoUtility;
import futura.android.util.br.customizacoes.CheckableCardView;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.consulta.NotaFiscalConsultaServidor;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.CustomAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * State passed to show lives in static fields that the instance reads when it is built and later
 * inside its click handlers. A second call to show therefore replaces the listener, order id and
 * types that an open dialog uses.
 */
public class PedidoImpressaoTipoDialog {

    /**
     * Order id, used for the status lookup in the local database and for the fiscal note query on
     * the server.
     */
    private static Integer mPedidoId;
    private static PedidoImpressaoTipoDialog.Listener mListener;
    private static Activity mActivity;
    private static View mView;
    /**
     * Holds the latest instance, built in the post-execute step of show.
     */
    private static PedidoImpressaoTipoDialog mInstance;
    /**
     * Print types filtered against the order's fiscal model. They are rebuilt by
     * getConsultaNotaTipos or by the remote branch of getImpressora.
     */
    private static List<PedidoImpressaoTipo> mTiposOut;
    /**
     * Model of a fiscal document that already exists for the order, or null when the query found
     * none or was not run.
     */
    private TiposComum.NotaFiscalModelo mModelo;
    /**
     * Types passed to show. At the end of dataBinding, only the cards for these types stay
     * enabled.
     */
    private static List<PedidoImpressaoTipo> mImpressaoTipo;
    /**
     * When true, the copies row is hidden and its text is never parsed, so mNroDeVias keeps its
     * current value.
     */
    private static boolean mGourmet;
    /**
     * Set in the background step of show. It chooses the local flow (printer list, note query,
     * dataBinding) or the reduced dataBindingRemoto flow.
     */
    private static boolean mImpressaoLocal;
    /**
     * Fetches the printer list from the local server. It is created only when mImpressaoLocal is
     * true, and getImpressora uses it only in that case.
     */
    private static ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
    /**
     * Chosen print type passed to the listener. It stays null if no type card ends up checked.
     */
    private PedidoImpressaoTipo mImpressaoTipoChoose;

    /**
     * Printer name sent to the listener. Only dataBinding's spinner listener sets it, to an empty
     * string when nothing is selected, so in the remote flow it stays null.
     */
    private String mImpressoraChoose;
    /**
     * Chosen printer kind, saved to preferences whenever a kind is picked or restored.
     */
    private ReplicadorConfig.ReplicadorTipoImpressao mTipoImpressaoChoose;
    /**
     * Chosen paper type. Only the paper spinner listener in dataBinding sets it.
     */
    private ReplicadorConfig.ReplicadorTipoPapel mBobinaImpressaoChoose;
    /**
     * Copies count. The default of 1 is what the listener receives in gourmet mode, where the
     * field is not read.
     */
    private Integer mNroDeVias = 1;
    /**
     * True when the note query reported a fiscal model, meaning the fiscal document is being
     * reprinted. The remote flow sets it to false.
     */
    private boolean mReimprimir;


    /**
     * Non-gourmet shortcut for the full show method.
     */
    public static void show(Activity activity, int pedidoId, PedidoImpressaoTipo[] tipos, Listener listener) {
        show(activity, pedidoId, tipos, listener, false);
    }

    /**
     * Preference keys. The three enum keys store ordinals, so reordering the constants of
     * ReplicadorTipoImpressao, ReplicadorTipoPapel or PedidoImpressaoTipo changes what a stored
     * value restores to. The key named for the fiscal printer holds the paper type.
     */
    private static final String SHARED_IMPRESSORA = "impressora_choose_option";
    private static final String SHARED_ENUM_TIPO_IMPRESSORA = "tipo_impressora_choose_option";
    private static final String SHARED_ENUM_TIPO_IMPRESSORA_FISCAL = "tipo_impressora_fiscal_choose_option";
    private static final String SHARED_ENUM_TIPO_IMPRESSAO = "tipo_impressao_choose_option";



    // Checks whether the local server answers (one retry) unless only the local server is used
    public static boolean getUtilizaImpressaoLocal() {
        if (Parametros.getInstace().getServidor_Preferencial() == ReplicadorConfig.ServidorPreferencial.SOMENTE_LOCAL) {
            return true;
        }

        try {
            DSProxy.TfOtr_ServerMethodsUnit servidorLocal;
            {
                // Builds a REST connection to the configured local host and port, used only for
                // the echo probe below.
                DSRESTConnection dSRESTConnection = new DSRESTConnection();
                InfoUtility info = new InfoUtility(ApplicationContext.get());

                dSRESTConnection.setHost(FuncoesUteis.coalesce(Parametros.getParametrosConfigReplicacao().IPLocal));
                dSRESTConnection.setPort(Parametros.getParametrosConfigReplicacao().PortaLocal);
                // With local authentication, the configured user and password are sent as they
                // are. Otherwise the user name is prefixed with the device id and "@", and the
                // password with the client id and "@".
                if (Parametros.getParametrosConfigReplicacao().AutenticacaoLocal == true) {
                    dSRESTConnection.setUserName(Parametros.getParametrosConfigReplicacao().Usuario);
                    dSRESTConnection.setPassword(Parametros.getParametrosConfigReplicacao().Senha);
                } else {
                    dSRESTConnection.setUserName(info.getDeviceID() + "@" + Parametros.getParametrosConfigReplicacao().Usuario);
                    dSRESTConnection.setPassword(String.valueOf(Parametros.getParametrosConfigReplicacao().ClienteID) + "@" + Parametros.getParametrosConfigReplicacao().Senha);
                }
                servidorLocal = new DSProxy.TfOtr_ServerMethodsUnit(dSRESTConnection);
            }

            // A true result means only that an echo round trip completed; the reply itself is not
            // checked. Any exception while building the connection lands in the outer catch and
            // also gives false.
            try {
                servidorLocal.EchoString("Teste");
            } catch (Exception e) {
                try {
                    servidorLocal.EchoString("Teste");
                } catch (Exception ex) {
                    ApplicationContext.get();
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Resets the shared state for a new dialog. mImpressaoTipo becomes a new list copied from
     * tipos, and mTiposOut a new empty list, so lists from an earlier call are not reused.
     */
    public static void show(Activity activity, int pedidoId, PedidoImpressaoTipo[] tipos, Listener listener, boolean gourmet) {
        mActivity = activity;
        mPedidoId = pedidoId;
        mImpressaoTipo = new ArrayList<PedidoImpressaoTipo>();
        mImpressaoTipo.addAll(ArrayUtils.toArrayList(tipos));
        mListener = listener;
        mGourmet = gourmet;
        mTiposOut = new ArrayList<PedidoImpressaoTipo>();

        // Probing the server is network work, so it runs in doInBackground, and the dialog is
        // built only afterwards in onPostExecute.
        CustomAsyncTask.execute(activity, "", new CustomAsyncTask.CustomAsyncTaskListener() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() throws Exception {

                // The && short-circuits, so with SOMENTE_REMOTO no probe is made and the remote
                // flow is used. With SOMENTE_LOCAL, getUtilizaImpressaoLocal returns true without
                // connecting. Any other preference lets the echo probe decide.
                mImpressaoLocal =
                        (Parametros.getInstace().getServidor_Preferencial() != ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO) &&
                                (getUtilizaImpressaoLocal());

                // The controller must exist before the constructor runs, because getImpressora
                // sets its callback when mImpressaoLocal is true.
                if (mImpressaoLocal == true)
                    mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras();
            }

            @Override
            public void onErro(Exception e) {
            }

            @Override
            public void onPostExecute() throws Exception {
                // Creating the instance drives the rest of the flow: the constructor reads the
                // statics set above and starts getImpressora, which ends by showing a dialog or an
                // error.
                mInstance = new PedidoImpressaoTipoDialog();
            }

            @Override
            public void onSucesso() {
            }
        });
    }


    private AlertDialog mDialog;
    private ArrayList<String> Impressoras;


    /**
     * Expects show to have set mActivity, mImpressaoLocal and the other statics first. It inflates
     * the layout into the shared mView, which every later method reads.
     */
    public PedidoImpressaoTipoDialog() {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_pedido_impressao, null);

        // The Bluetooth card is usable only when the Bluetooth printer parameter is on; both
        // binding methods set this again later.
        if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == false) {
            mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth).setEnabled(false);
        } else {
            mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth).setEnabled(true);
        }

        // Starts the asynchronous chain that ends in dataBinding or dataBindingRemoto.
        getImpressora();
    }

    /**
     * Builds a new AlertDialog around mView on each call. The OK and Cancel handlers dismiss
     * mDialog, so the dialog must be shown before either can be clicked.
     */
    private void showInternal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.configuracao_impressao);
        builder.setView(mView);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * The setters write synchronously with commit and do nothing when no preferences object is
     * available.
     */
    private void setSharedPreferenceImpressora(String impressora) {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();

        if (sharedPreferences != null)
            sharedPreferences.edit().putString(SHARED_IMPRESSORA, impressora).commit();
    }

    private void setSharedPreferenceReplicadorTipoImpressao(ReplicadorConfig.ReplicadorTipoImpressao tipoImpressora) {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();

        if (sharedPreferences != null)
            sharedPreferences.edit().putInt(SHARED_ENUM_TIPO_IMPRESSORA, tipoImpressora.ordinal()).commit();
    }

    private void setSharedPreferenceBobinaImpressaoTipo(ReplicadorConfig.ReplicadorTipoPapel tipoImpressora) {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();

        if (sharedPreferences != null)
            sharedPreferences.edit().putInt(SHARED_ENUM_TIPO_IMPRESSORA_FISCAL, tipoImpressora.ordinal()).commit();
    }

    /**
     * The readers map the stored ordinal back through values(). A missing key gives 0, the first
     * constant; an ordinal beyond the current constants throws.
     */
    private ReplicadorConfig.ReplicadorTipoPapel getSharedPreferenceBobinaImpressaoTipo() {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();
        return ReplicadorConfig.ReplicadorTipoPapel.values()[sharedPreferences.getInt(SHARED_ENUM_TIPO_IMPRESSORA_FISCAL, 0)];
    }

    private void setSharedPreferencePedidoImpressaoTipo(PedidoImpressaoTipo tipoImpressao) {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();

        if (sharedPreferences != null)
            sharedPreferences.edit().putInt(SHARED_ENUM_TIPO_IMPRESSAO, tipoImpressao.ordinal()).commit();
    }

    private PedidoImpressaoTipo getSharedPreferencePedidoImpressaoTipo() {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();
            return PedidoImpressaoTipo.values()[sharedPreferences.getInt(SHARED_ENUM_TIPO_IMPRESSAO, 0)];
    }

    private ReplicadorConfig.ReplicadorTipoImpressao getSharedPreferenceReplicadorTipoImpressao() {
        SharedPreferences sharedPreferences = FuncoesUteis.getSharedPreferences();
        return ReplicadorConfig.ReplicadorTipoImpressao.values()[sharedPreferences.getInt(SHARED_ENUM_TIPO_IMPRESSORA, 0)];
    }

    /**
     * An empty result means no printer has been stored yet, and dataBinding then falls back to
     * setDefault.
     */
    private String getSharedPreferenceImpressora() {
        return FuncoesUteis.getSharedPreferences().getString(SHARED_IMPRESSORA, "");
    }

    /**
     * Called from dataBinding when no printer name is stored. It moves the spinner to its first
     * item, hides the paper spinner and unchecks every type and kind card. The chosen fields are
     * not cleared, so OK reports that no printer kind is selected until one is clicked.
     */
    private void setDefault() {
        //Codigo para desativar tudo
        ((Spinner) mView.findViewById(R.id.DialogPedidoImpressao_spImpressora)).setSelection(0);
        mView.findViewById(R.id.DialogPedidoImpressao_spBobina).setVisibility(View.GONE);

        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido)).setChecked(false);
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce)).setChecked(false);
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat)).setChecked(false);

        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser)).setChecked(false);
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini)).setChecked(false);
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth)).setChecked(false);

        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        ((CheckableCardView) mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth)).setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
    }

    /**
     * Reduced dialog used when the local server is not used. Only order printing is offered. The
     * printer spinner, copies field, laser card and mini card are disabled, and Bluetooth is the
     * only kind, available when the Bluetooth parameter allows it. No spinner listener is
     * attached, so the printer name and paper passed on keep their field values.
     */
    public void dataBindingRemoto() {
        final EditText edNroVias = mView.findViewById(R.id.DialogPedidoImpressao_edNroVias);
        final Spinner spImpressoras = mView.findViewById(R.id.DialogPedidoImpressao_spImpressora);

        final CheckableCardView chkPedido = mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido);
        final CheckableCardView chkSAT = mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat);
        final CheckableCardView chkNFCE = mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce);

        chkPedido.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkSAT.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkNFCE.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        final Spinner spBobinas = mView.findViewById(R.id.DialogPedidoImpressao_spBobina);

        final CheckableCardView chkImpLaser = mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser);
        final CheckableCardView chkImpMini = mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini);
        final CheckableCardView chkImpBluetooth = mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth);

        chkImpLaser.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpMini.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpBluetooth.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        // Order printing is forced and saved, which overwrites any fiscal type stored by an
        // earlier local-flow dialog.
        chkPedido.setChecked(true);
        chkNFCE.setChecked(false);
        chkSAT.setChecked(false);
        chkNFCE.setEnabled(false);
        chkSAT.setEnabled(false);
        mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
        setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
        spImpressoras.setEnabled(false);
        edNroVias.setEnabled(false);

        // Bluetooth is the only printer kind this flow can offer, so its card follows the
        // parameter directly.
        if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == true) {
            chkImpBluetooth.setEnabled(true);
        } else {
            chkImpBluetooth.setEnabled(false);
        }

        spBobinas.setEnabled(false);
        spBobinas.setVisibility(View.GONE);
        spImpressoras.setVisibility(View.VISIBLE);

        chkImpLaser.setChecked(false);
        chkImpMini.setChecked(false);

        chkImpLaser.setEnabled(false);
        chkImpMini.setEnabled(false);

        // Bluetooth is pre-checked and saved when allowed. Otherwise no kind is checked, and OK
        // will report that none was chosen.
        if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == true) {
            chkImpBluetooth.setChecked(true);
            mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
            setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
        } else {
            chkImpBluetooth.setChecked(false);
        }

        // Re-applies the same initial state on each click of the order card.
        View.OnClickListener onClickPedido = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkPedido.setChecked(true);
                chkNFCE.setChecked(false);
                chkSAT.setChecked(false);
                mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                spImpressoras.setEnabled(false);
                edNroVias.setEnabled(false);
                if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == true)
                    chkImpBluetooth.setEnabled(true);
                else
                    chkImpBluetooth.setEnabled(false);
                spBobinas.setEnabled(false);
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);

                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);

                if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == true) {
                    chkImpBluetooth.setChecked(true);
                    mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                    setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
                } else {
                    chkImpBluetooth.setChecked(false);
                }
            }
        };
        chkPedido.setOnClickListener(onClickPedido);

        // Clears the laser and mini cards and saves Bluetooth. With the order card checked, the
        // printer spinner stays visible but disabled; otherwise the paper spinner is shown so a
        // roll can be chosen.
        chkImpBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);
                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

                if (chkPedido.isChecked()) {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                } else {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                }
            }
        });

        // Cancel closes the dialog without calling the listener.
        mView.findViewById(R.id.DialogPedidoImpressao_Cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // With no printer kind checked, an error is shown and the dialog closes without calling
        // the listener. Otherwise the copies text is parsed unless in gourmet mode. An empty or
        // non-numeric value throws before dismiss, so the dialog stays open with the
        // invalid-copies message. An exception thrown by the listener itself also shows that
        // message.
        mView.findViewById(R.id.DialogPedidoImpressao_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((chkImpBluetooth.isChecked() == false) &&
                        (chkImpLaser.isChecked() == false) &&
                        (chkImpMini.isChecked() == false))) {
                    MensagemView.show(mActivity, R.string.Impressao_Nao_Selecionado, MensagemView.MensageTipo.ERRO);
                    mDialog.dismiss();
                } else {
                    try {
                        if (mGourmet == false)
                            mNroDeVias = Integer.valueOf(((EditText) mView.findViewById(R.id.DialogPedidoImpressao_edNroVias)).getText().toString());

                        mDialog.dismiss();
                        mListener.onGetPedidoImpressaoTipo(mImpressaoTipoChoose, mReimprimir, mImpressoraChoose, mTipoImpressaoChoose, mNroDeVias, mBobinaImpressaoChoose);
                    } catch (Exception e) {
                        MensagemView.show(mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
                    }
                }
            }
        });

        // The copies row visibility is set after the dialog is shown; the row is hidden in gourmet
        // mode.
        showInternal();
        mView.findViewById(R.id.lyNroVias).setVisibility(mGourmet ? View.GONE : View.VISIBLE);

    }

    /**
     * Full dialog for the local flow. It runs after the printer list and the note query, or at
     * once when offline. It binds the spinners, restores saved choices after checking them against
     * the order status and note model, attaches the click handlers and applies network-based
     * enabling. Last, it shows the dialog unless neither Bluetooth nor network is available.
     */
    public void dataBinding() {
        final EditText edNroVias = mView.findViewById(R.id.DialogPedidoImpressao_edNroVias);
        ArrayList<String> impressoras = getImpressoras();
        final Spinner spImpressoras = mView.findViewById(R.id.DialogPedidoImpressao_spImpressora);

        // Impressoras is null on the offline path, so an empty list is bound instead and the
        // spinner has no items.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, impressoras == null ? new ArrayList<String>() : impressoras);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spImpressoras.setAdapter(spinnerArrayAdapter);

        final CheckableCardView chkPedido = mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido);
        final CheckableCardView chkSAT = mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat);
        final CheckableCardView chkNFCE = mView.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce);

        chkPedido.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkSAT.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkNFCE.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        final Spinner spBobinas = mView.findViewById(R.id.DialogPedidoImpressao_spBobina);

        // The paper spinner lists ReplicadorTipoPapel in declaration order, so a position maps
        // straight to values()[pos] in its listener.
        ArrayAdapter<ReplicadorConfig.ReplicadorTipoPapel> spinnerArrayAdapterSpBobinas = new ArrayAdapter<ReplicadorConfig.ReplicadorTipoPapel>(mActivity, android.R.layout.simple_spinner_item, ReplicadorConfig.ReplicadorTipoPapel.values());
        spinnerArrayAdapterSpBobinas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBobinas.setAdapter(spinnerArrayAdapterSpBobinas);

        // A stored ordinal of 0 already matches the spinner's initial position, so the search runs
        // only for another stored paper. Matching is by display text, and with no break the last
        // match wins.
        if (getSharedPreferenceBobinaImpressaoTipo() != ReplicadorConfig.ReplicadorTipoPapel.values()[0]) {
            ReplicadorConfig.ReplicadorTipoPapel currentValue = getSharedPreferenceBobinaImpressaoTipo();
            for (int i = 0; i < spBobinas.getAdapter().getCount(); i++) {
                if (spBobinas.getItemAtPosition(i).toString().equals(currentValue.toString())) {
                    spBobinas.setSelection(i);
                }
            }
        }

        final CheckableCardView chkImpLaser = mView.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser);
        final CheckableCardView chkImpMini = mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpmini);
        final CheckableCardView chkImpBluetooth = mView.findViewById(R.id.DialogPedidoImpressao_chkcardimpbluetooth);

        chkImpLaser.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpMini.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());
        chkImpBluetooth.setColorOriginal(((Button) mView.findViewById(R.id.DialogPedidoImpressao_Ok)).getCurrentTextColor());

        // The status is read from the local pedido table by _id and used as an index into
        // PedidoStatus. A missing row, a non-numeric value or an index out of range is rethrown
        // unchecked and stops the binding.
        TiposComum.PedidoStatus status;
        try {
            status = TiposComum.PedidoStatus.values()[Integer.valueOf(BaseDados.getInstance().getLoockup(String.valueOf(mPedidoId), "pedido", "_id", "status", ""))];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // An order still open or being typed can only be printed as an order, so that type is
        // forced and saved, overriding the stored one.
        if ((status == TiposComum.PedidoStatus.ABERTO) || (status == TiposComum.PedidoStatus.DIGITACAO)) {
            chkPedido.setChecked(true);
            chkNFCE.setChecked(false);
            chkSAT.setChecked(false);
            mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
            setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
            spImpressoras.setEnabled(true);
            edNroVias.setEnabled(true);
        } else if (getSharedPreferencePedidoImpressaoTipo() != null) {

            PedidoImpressaoTipo tipoImpressao = getSharedPreferencePedidoImpressaoTipo();

            // On a reprint the card for the other fiscal model is disabled: an existing
            // CUPOM_FISCAL_ELETRONICO note disables NFC-e, and a
            // NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL note disables SAT. A cancelled order also
            // loses NFC-e.
            if (mReimprimir) {
                if (mModelo == TiposComum.NotaFiscalModelo.CUPOM_FISCAL_ELETRONICO)
                    chkNFCE.setEnabled(false);
                else if (mModelo == TiposComum.NotaFiscalModelo.NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL)
                    chkSAT.setEnabled(false);

                if (status == TiposComum.PedidoStatus.CANCELADO)
                    chkNFCE.setEnabled(false);

            } else {
                // Without an existing note, a cancelled order can print neither fiscal document.
                if (status == TiposComum.PedidoStatus.CANCELADO) {
                    chkSAT.setEnabled(false);
                    chkNFCE.setEnabled(false);
                }
            }

            // CONTA has no card, so all three cards are unchecked and mImpressaoTipoChoose stays
            // null. NFCE and SAT are restored only while their card is enabled. For example, a
            // stored SAT on a cancelled order with no note leaves every type card unchecked.
            switch (tipoImpressao) {
                case PEDIDO:
                    chkPedido.setChecked(true);
                    chkNFCE.setChecked(false);
                    chkSAT.setChecked(false);
                    mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
                    setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);
                    break;

                case CONTA:
                    chkPedido.setChecked(false);
                    chkNFCE.setChecked(false);
                    chkSAT.setChecked(false);
                    break;

                // A fiscal type clears and disables the laser kind along with the printer spinner
                // and copies field, the same as the NFC-e and SAT click handlers do.
                case NFCE:
                    if (chkNFCE.isEnabled()) {
                        chkPedido.setChecked(false);
                        chkNFCE.setChecked(true);
                        chkSAT.setChecked(false);
                        mImpressaoTipoChoose = PedidoImpressaoTipo.NFCE;
                        setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                        chkImpLaser.setChecked(false);
                        chkImpLaser.setEnabled(false);
                        spImpressoras.setEnabled(false);
                        edNroVias.setEnabled(false);
                    }
                    break;

                case SAT:
                    if (chkSAT.isEnabled()) {
                        chkPedido.setChecked(false);
                        chkNFCE.setChecked(false);
                        chkSAT.setChecked(true);
                        mImpressaoTipoChoose = PedidoImpressaoTipo.SAT;
                        setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                        chkImpLaser.setChecked(false);
                        chkImpLaser.setEnabled(false);
                        spImpressoras.setEnabled(false);
                        edNroVias.setEnabled(false);
                    }
                    break;
            }
        }

        // Set before restoring the printer kind, because the Bluetooth handlers below check the
        // card's enabled state.
        if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == true)
            chkImpBluetooth.setEnabled(true);
        else
            chkImpBluetooth.setEnabled(false);

        // Restores the printer kind. LASER is restored only while order printing is checked,
        // MINIIMPRESSORA always, and BLUETOOTH only when the parameter allows it, with the paper
        // spinner shown for fiscal types. Any case not restored leaves no kind checked.
        ReplicadorConfig.ReplicadorTipoImpressao tipoImpressao = getSharedPreferenceReplicadorTipoImpressao();

        switch (tipoImpressao) {
            case LASER:
                if (chkPedido.isChecked()) {
                    chkImpLaser.setChecked(true);
                    chkImpMini.setChecked(false);
                    chkImpBluetooth.setChecked(false);
                    mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.LASER;
                    setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);

                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                break;

            case MINIIMPRESSORA:
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(true);
                chkImpBluetooth.setChecked(false);
                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.MINIIMPRESSORA;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
                if (chkPedido.isChecked()) {
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);

                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                } else {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);

                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
                break;

            case BLUETOOTH:
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);
                if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == true) {
                    chkImpBluetooth.setChecked(true);
                    if (chkPedido.isChecked()) {
                        spImpressoras.setEnabled(false);
                        edNroVias.setEnabled(false);

                        spBobinas.setEnabled(false);
                        spBobinas.setVisibility(View.GONE);
                        spImpressoras.setVisibility(View.VISIBLE);
                    } else {
                        spImpressoras.setEnabled(false);
                        spImpressoras.setVisibility(View.GONE);
                        spBobinas.setEnabled(true);
                        spBobinas.setVisibility(View.VISIBLE);
                        edNroVias.setEnabled(false);
                    }

                    mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                    setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
                } else
                    chkImpBluetooth.setChecked(false);
                break;

            default:
                break;
        }

        // A stored printer is selected again by name if it is still in the list. With none stored,
        // setDefault unchecks all cards.
        if (getSharedPreferenceImpressora().equals("") == false) {
            String currentValue = getSharedPreferenceImpressora();

            for (int i = 0; i < spImpressoras.getAdapter().getCount(); i++) {
                if (currentValue.equals(spImpressoras.getItemAtPosition(i).toString())) {
                    spImpressoras.setSelection(i);
                    break;
                }
            }
        } else {
            setDefault();
        }

        // Attached after the restore above. Spinner reports its current selection once laid out,
        // so the restored printer is also written to mImpressoraChoose. Impressoras is the list
        // the adapter was built on, so pos indexes both.
        spImpressoras.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                mImpressoraChoose = Impressoras.get(pos);
                setSharedPreferenceImpressora(mImpressoraChoose);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                mImpressoraChoose = "";
            }
        });

        // Every paper selection is saved, so the next dialog starts with the same roll.
        spBobinas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                mBobinaImpressaoChoose =  ReplicadorConfig.ReplicadorTipoPapel.values()[pos];
                setSharedPreferenceBobinaImpressaoTipo(mBobinaImpressaoChoose);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These calls come after the restores, so they override the enabled states set above. For
        // example, a restored NFC-e choice that disabled the laser card has it enabled again when
        // the device is online.
        final boolean hasInternet = FuncoesUteis.isConnectedToNetWork(mActivity);
        spImpressoras.setEnabled(hasInternet);
        edNroVias.setEnabled(hasInternet);
        chkImpLaser.setEnabled(hasInternet);
        chkImpMini.setEnabled(hasInternet);

        // The Bluetooth check runs last, so it decides the printer spinner and copies field state.
        // Without Bluetooth checked, both are enabled even when offline.
        View.OnClickListener onClickPedido = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkPedido.setChecked(true);
                chkNFCE.setChecked(false);
                chkSAT.setChecked(false);
                mImpressaoTipoChoose = PedidoImpressaoTipo.PEDIDO;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                spImpressoras.setEnabled(hasInternet);
                edNroVias.setEnabled(hasInternet);
                chkImpLaser.setEnabled(hasInternet);
                chkImpMini.setEnabled(hasInternet);

                spBobinas.setEnabled(false);
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);

                if (chkImpBluetooth.isChecked() == false) {
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);

                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                } else {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.VISIBLE);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    edNroVias.setEnabled(false);
                }
            }
        };
        chkPedido.setOnClickListener(onClickPedido);

        // Selecting NFC-e turns off the laser kind. With Bluetooth checked and enabled, the paper
        // spinner replaces the printer spinner; otherwise the printer spinner stays visible but
        // disabled.
        chkNFCE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkPedido.setChecked(false);
                chkNFCE.setChecked(true);
                chkSAT.setChecked(false);
                mImpressaoTipoChoose = PedidoImpressaoTipo.NFCE;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                spImpressoras.setEnabled(false);
                edNroVias.setEnabled(false);
                chkImpLaser.setChecked(false);
                chkImpLaser.setEnabled(false);
                if ((chkImpBluetooth.isChecked() == true) && (chkImpBluetooth.isEnabled() == true)) {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                } else {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same handling as the NFC-e card, for SAT.
        chkSAT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkPedido.setChecked(false);
                chkNFCE.setChecked(false);
                chkSAT.setChecked(true);
                mImpressaoTipoChoose = PedidoImpressaoTipo.SAT;
                setSharedPreferencePedidoImpressaoTipo(mImpressaoTipoChoose);
                spImpressoras.setEnabled(false);
                edNroVias.setEnabled(false);
                chkImpLaser.setChecked(false);
                chkImpLaser.setEnabled(false);
                if ((chkImpBluetooth.isChecked() == true) && (chkImpBluetooth.isEnabled() == true)) {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                } else {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                }
            }
        });

        // Laser enables the printer spinner and copies field whatever type is checked, and hides
        // the paper spinner.
        View.OnClickListener onClickLaser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkImpLaser.setChecked(true);
                chkImpMini.setChecked(false);
                chkImpBluetooth.setChecked(false);
                spImpressoras.setEnabled(true);
                edNroVias.setEnabled(true);
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);
                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.LASER;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
            }
        };
        chkImpLaser.setOnClickListener(onClickLaser);


        // Same Bluetooth handling as in dataBindingRemoto: the paper spinner appears only when a
        // fiscal type is checked.
        chkImpBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(false);
                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.BLUETOOTH;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);

                if (chkPedido.isChecked()) {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);

                    spBobinas.setEnabled(false);
                    spBobinas.setVisibility(View.GONE);
                    spImpressoras.setVisibility(View.VISIBLE);
                } else {
                    spImpressoras.setEnabled(false);
                    spImpressoras.setVisibility(View.GONE);
                    spBobinas.setEnabled(true);
                    spBobinas.setVisibility(View.VISIBLE);
                    edNroVias.setEnabled(false);
                }
            }
        });

        // The mini printer keeps printer and copies editable only for order printing; fiscal types
        // leave them disabled.
        View.OnClickListener onClickMini = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkImpLaser.setChecked(false);
                chkImpMini.setChecked(true);
                chkImpBluetooth.setChecked(false);
                if (chkPedido.isChecked()) {
                    spImpressoras.setEnabled(true);
                    edNroVias.setEnabled(true);
                } else {
                    spImpressoras.setEnabled(false);
                    edNroVias.setEnabled(false);
                }
                spBobinas.setVisibility(View.GONE);
                spImpressoras.setVisibility(View.VISIBLE);
                mTipoImpressaoChoose = ReplicadorConfig.ReplicadorTipoImpressao.MINIIMPRESSORA;
                setSharedPreferenceReplicadorTipoImpressao(mTipoImpressaoChoose);
            }
        };
        chkImpMini.setOnClickListener(onClickMini);

        mView.findViewById(R.id.DialogPedidoImpressao_Cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Same validation as the OK handler in dataBindingRemoto. Here the printer name comes from
        // the spinner listener above.
        mView.findViewById(R.id.DialogPedidoImpressao_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((chkImpBluetooth.isChecked() == false) &&
                        (chkImpLaser.isChecked() == false) &&
                        (chkImpMini.isChecked() == false))) {
                    MensagemView.show(mActivity, R.string.Impressao_Nao_Selecionado, MensagemView.MensageTipo.ERRO);
                    mDialog.dismiss();
                } else {
                    try {
                        if (mGourmet == false)
                            mNroDeVias = Integer.valueOf(((EditText) mView.findViewById(R.id.DialogPedidoImpressao_edNroVias)).getText().toString());

                        mDialog.dismiss();
                        mListener.onGetPedidoImpressaoTipo(mImpressaoTipoChoose, mReimprimir, mImpressoraChoose, mTipoImpressaoChoose, mNroDeVias, mBobinaImpressaoChoose);
                    } catch (Exception e) {
                        MensagemView.show(mActivity, R.string.nro_vias_invalido, MensagemView.MensageTipo.ERRO);
                    }
                }
            }
        });

        // With neither Bluetooth nor network, no printer kind can be used, so a warning is shown
        // and the dialog is never displayed.
        if ((Parametros.getInstace().getUtilizaImpressoraBluetooth() == false) && (hasInternet == false)) {
            MensagemView.show(mActivity, R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
            return;
        } else {
            showInternal();
            // A type card stays enabled only if the status and reprint checks above left it enabled
            // and its type was passed to show.
            chkNFCE.setEnabled(chkNFCE.isEnabled() && mImpressaoTipo.contains(PedidoImpressaoTipo.NFCE));
            chkSAT.setEnabled(chkSAT.isEnabled() && mImpressaoTipo.contains(PedidoImpressaoTipo.SAT));
            chkPedido.setEnabled(chkPedido.isEnabled() && mImpressaoTipo.contains(PedidoImpressaoTipo.PEDIDO));
        }
        mView.findViewById(R.id.lyNroVias).setVisibility(mGourmet ? View.GONE : View.VISIBLE);
    }


    /**
     * Chooses the flow from mImpressaoLocal, which must already be set by the background step of
     * show.
     */
    public void getImpressora() {
        if (mImpressaoLocal == true) {
            // The callback chains the next step: a non-empty printer list is kept and the fiscal
            // note query starts. A null, empty or failed result only shows an error, and no dialog
            // appears.
            mControleReplicacaoGetImpressoras.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {
                    if ((mControleReplicacaoGetImpressoras.getImpressoras() != null) &&
                            (mControleReplicacaoGetImpressoras.getImpressoras().size() > 0)) {
                        setImpressoras(mControleReplicacaoGetImpressoras.getImpressoras());
                        getConsultaNotaTipos();
                    } else {
                        MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
                    }
                }

                @Override
                public void OnErro(String mensagem) {
                    MensagemView.show(mActivity, mActivity.getString(R.string.ErroImrimirPedido), MensagemView.MensageTipo.ERRO);
                }
            });

            // When offline, the printer fetch and the note query are skipped, so dataBinding runs
            // with no printers, no model and no reprint.
            if (FuncoesUteis.isConnectedToNetWork(mActivity))
                mControleReplicacaoGetImpressoras.execute(mActivity);
            else
                dataBinding();

        } else {
            // The remote branch makes no note query, so there is no model and no reprint.
            mModelo = null;
            mReimprimir = false;
            {
                PedidoImpressaoTipo[] tipos;

                if (mImpressaoTipo != null)
                    tipos = mImpressaoTipo.toArray(new PedidoImpressaoTipo[0]);
                else
                    tipos = PedidoImpressaoTipo.values();

                // With mModelo cleared just above, mTiposOut becomes a fixed-size list view over
                // tipos.
                if (mModelo != null) {
                    for (int i = 0; i < tipos.length; i++) {
                        PedidoImpressaoTipo tipo = tipos[i];

                        if (tipo.getModelo() == null || tipo.getModelo() == mModelo) {
                            mTiposOut.add(tipo);
                        }
                    }
                } else {
                    mTiposOut = Arrays.asList(tipos);
                }

                dataBindingRemoto();
            }

            // This warning follows the dialog already shown by dataBindingRemoto when Bluetooth is
            // not allowed, because that flow offers no other printer kind.
            if (Parametros.getInstace().getUtilizaImpressoraBluetooth() == false)
                MensagemView.show(mActivity, R.string.Impressao_Nao_Disponivel, MensagemView.MensageTipo.AVISO);
        }
    }

    private void setImpressoras(ArrayList<String> impressoras) {
        this.Impressoras = impressoras;
    }

    private ArrayList<String> getImpressoras() {
        return this.Impressoras;
    }


    /**
     * Asks the server whether the order has a fiscal note and of which model, then builds the full
     * dialog from that answer.
     */
    public void getConsultaNotaTipos() {
        final NotaFiscalConsultaServidor consultaNota = new NotaFiscalConsultaServidor();
        consultaNota.setPedidoId(mPedidoId);
        consultaNota.setActivity(mActivity);
        consultaNota.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {

            @Override
            public void OnSucesso() {
                ArrayList<HashMap<String, String>> result = consultaNota.getResultado();

                // Only the first row is read. No rows or a blank MODELO_DOC_FISCAL mean no note,
                // so mModelo is null; a non-blank value is parsed as an index into
                // NotaFiscalModelo.
                if (result.size() > 0) {
                    HashMap<String, String> linha = result.get(0);
                    if (linha.get("MODELO_DOC_FISCAL").trim().equals("") == false)
                        mModelo = TiposComum.NotaFiscalModelo.values()[Integer.valueOf(result.get(0).get("MODELO_DOC_FISCAL"))];
                    else
                        mModelo = null;
                } else
                    mModelo = null;

                // An existing note means its document is being reprinted, which dataBinding uses
                // to disable the card for the other fiscal model.
                mReimprimir = mModelo != null;

                PedidoImpressaoTipo[] tipos;

                if (mImpressaoTipo != null)
                    tipos = mImpressaoTipo.toArray(new PedidoImpressaoTipo[0]);
                else
                    tipos = PedidoImpressaoTipo.values();

                // Keeps types with no model, plus the one whose model matches. For example, with
                // CUPOM_FISCAL_ELETRONICO the list [PEDIDO, CONTA, NFCE, SAT] becomes [PEDIDO,
                // CONTA, SAT].
                if (mModelo != null) {
                    for (int i = 0; i < tipos.length; i++) {
                        PedidoImpressaoTipo tipo = tipos[i];

                        if (tipo.getModelo() == null || tipo.getModelo() == mModelo) {
                            mTiposOut.add(tipo);
                        }
                    }
                } else {
                    mTiposOut = Arrays.asList(tipos);
                }

                dataBinding();
            }

            @Override
            public void OnErro(String mensagem) {
                // A failed query goes to the listener, and no dialog is shown.
                mListener.onErro(new Exception(mensagem));
            }
        });

        consultaNota.consultar();
    }

    /**
     * Print types. Each constant carries a label string resource and the fiscal model it belongs
     * to; PEDIDO and CONTA have none, so the model filter always keeps them.
     */
    public enum PedidoImpressaoTipo {
        PEDIDO(R.string.Pedido, null),
        CONTA(R.string.Conta, null),
        NFCE(R.string.nfce, TiposComum.NotaFiscalModelo.NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL),
        SAT(R.string.sat, TiposComum.NotaFiscalModelo.CUPOM_FISCAL_ELETRONICO);

        private final int mValue;
        private final TiposComum.NotaFiscalModelo mModelo;

        PedidoImpressaoTipo(int value, TiposComum.NotaFiscalModelo modelo) {
            mValue = value;
            mModelo = modelo;
        }

        /**
         * Resolves the label through the application context, so any adapter displaying these
         * constants shows the localized text.
         */
        @Override
        public String toString() {
            return ApplicationContext.get().getString(mValue);
        }

        public TiposComum.NotaFiscalModelo getModelo() {
            return mModelo;
        }
    }

    /**
     * Receives the user's choice from OK, or an error from the fiscal note query.
     */
    public interface Listener {
        /**
         * Called only after a valid OK, once the dialog is dismissed. The printer name and paper
         * may be null or empty depending on the flow and on what the spinners reported.
         */
        void onGetPedidoImpressaoTipo(PedidoImpressaoTipo tipo, boolean reimprimir,
                                      String Impressora, ReplicadorConfig.ReplicadorTipoImpressao tipoImpressora, Integer nroDevias, ReplicadorConfig.ReplicadorTipoPapel bobinaImpressaoChoose);

        void onErro(Exception exception);
    }
}
