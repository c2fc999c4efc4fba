/*
 * Static helpers used across screens: error texts from exceptions, the fixed pt-BR locale, tablet
 * detection and orientation, the action bar logo, the app's shared preferences, dialogs, network
 * state, the soft keyboard, a slide animation and theme colours. They hold no state. formatErro
 * and the preference helpers reach the app through ApplicationContext.
 */
package futura.android.util.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;

import java.util.Locale;

/** Helpers shared by the screens. */
public class FuncoesUteis {

    public static String getExceptionMessage(Exception e) {
        // An exception without a message falls back to toString, which gives at least the class
        // name.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    public static String formatErro(int stringRes, Exception e) {
        // Joins the resource text and the exception's message with ": ".
        return ApplicationContext.get().getString(stringRes) + ": " + getExceptionMessage(e);
    }

    public static String coalesce(String valor) {
        return valor == null ? "" : valor;
    }

    public static Locale getLocale() {
        // Always pt-BR, whatever the device language, so dates formatted with it look the same on
        // every device.
        return new Locale("pt", "BR");
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isDispositivoTablet(Context context) {
        // LARGE and XLARGE screens count as tablets; SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Phones stay in portrait; tablets follow the sensor. */
    public static int getOrientation(Activity activity) {
        return isDispositivoTablet(activity) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void setViewScreen(Activity activity, int layoutRes, int orientation) {
        activity.setRequestedOrientation(orientation);
        activity.setContentView(layoutRes);
    }

    /** Shows the screen's icon in its action bar. */
    public static void setToolbar(Activity activity, int drawableRes) {
        // Activities without a support action bar are left untouched.
        if (!(activity instanceof AppCompatActivity)) return;
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setLogo(drawableRes);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    public static void setAnimacaoFecharActivity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static SharedPreferences getSharedPreferences() {
        Context context = ApplicationContext.get();
        // The file is named after the package plus "_preferences", the name PreferenceManager uses
        // for default preferences. This returns null when there is no application context yet.
        return context == null ? null : context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getStringSharedpreferences(String chave) {
        // A missing key gives an empty string.
        return getSharedPreferences().getString(chave, "");
    }

    public static boolean getBooleanSharedpreferences(String chave) {
        return getSharedPreferences().getBoolean(chave, false);
    }

    public static void setBooleanSharedPreferences(String chave, boolean valor) {
        // apply returns at once and writes to disk in the background.
        getSharedPreferences().edit().putBoolean(chave, valor).apply();
    }

    public static void setTextViewError(TextView textView, int stringRes) {
        setTextViewError(textView, textView.getContext().getString(stringRes));
    }

    public static void setTextViewError(TextView textView, String erro) {
        textView.setError(erro);
        // Focus moves to the field so its error popup is shown.
        textView.requestFocus();
    }

    public static void Confirmacao(int titulo, int mensagem, Activity activity, DialogInterface.OnClickListener sim,
                                   DialogInterface.OnClickListener nao, DialogInterface.OnClickListener naoPerguntar,
                                   int naoPerguntarTexto) {
        // A null listener on any button just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(R.string.Sim, sim)
                .setNegativeButton(R.string.Nao, nao)
                .setNeutralButton(naoPerguntarTexto, naoPerguntar)
                .show();
    }

    public static void Confirmacao(int titulo, String mensagem, Activity activity, DialogInterface.OnClickListener sim,
                                   DialogInterface.OnClickListener nao) {
        new AlertDialog.Builder(activity)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(R.string.Sim, sim)
                .setNegativeButton(R.string.Nao, nao)
                .show();
    }

    public static boolean isConnectedToNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void exibirTeclado(Activity activity, EditText editText) {
        // The field takes focus first, since the keyboard is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void fecharTeclado(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard by the field's window token; the field needs no focus.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Slides the incoming view in from the right, in place of the outgoing one. */
    public static void slideViewFromRightToLeft(View entrando, View saindo) {
        saindo.setVisibility(View.GONE);
        entrando.setVisibility(View.VISIBLE);
        // The incoming view starts one of its own widths to the right and slides into place in 300
        // ms. The outgoing view disappears at once.
        TranslateAnimation animacao = new TranslateAnimation(entrando.getWidth(), 0, 0, 0);
        animacao.setDuration(300);
        entrando.startAnimation(animacao);
    }

    /** The colour a theme attribute gives in the activity's theme. */
    public static int getColor(Activity activity, int attrRes) {
        TypedValue valor = new TypedValue();
        // With resolveRefs true, a reference is followed to its final value, so data holds the
        // colour when the attribute ends in a colour.
        activity.getTheme().resolveAttribute(attrRes, valor, true);
        return valor.data;
    }
}
