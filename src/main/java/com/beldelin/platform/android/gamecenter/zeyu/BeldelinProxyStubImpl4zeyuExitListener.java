package com.beldelin.platform.android.gamecenter.zeyu;

import android.app.Activity;
import android.content.DialogInterface;

import com.beldelin.platform.android.Beldelin;

/**
 * The exit dialog's positive button: the game's exit callback finishes the exit. The activity is
 * left to that callback.
 */
final class BeldelinProxyStubImpl4zeyuExitListener implements DialogInterface.OnClickListener
{
    private final Beldelin.ExitCallback exitCallback;

    BeldelinProxyStubImpl4zeyuExitListener(Activity activity, Beldelin.ExitCallback exitCallback)
    {
        this.exitCallback = exitCallback;
    }

    public final void onClick(DialogInterface dialog, int which) {
        exitCallback.onComplete();
    }
}
