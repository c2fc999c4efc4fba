package br.com.syrotix.view.fragment.dialog.common;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import futura.android.application.br.MobileApp;

/** A dialog fragment that fills the screen, in the app's theme. */
public abstract class FullscreenDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, MobileApp.getInstance().getThemes());
    }
}
