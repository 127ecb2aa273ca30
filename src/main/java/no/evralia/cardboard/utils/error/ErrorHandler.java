/*
 * Turns an exception into a user-facing dialog, picking one of three paths: a logout dialog for
 * authorization failures, a non-dismissable update dialog for an outdated protocol, or a generic
 * error dialog. The message text comes from ErrorMessageResolver, so its checks and this class's
 * checks must agree on which exceptions count as unauthorized. Callers can use actionRequired
 * first to learn whether the error will lead to logout or an update prompt rather than a plain
 * message.
 */
package no.evralia.cardboard.utils.error;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tortevio.aquarius_http.exception.OutdatedProtocolVersionException;
import com.tortevio.aquarius_http.exception.UnauthorizedException;

import no.evralia.cardboard.R;
import no.evralia.cardboard.login.comm.ReAuthException;
import no.evralia.cardboard.view.Action;
import no.evralia.cardboard.utils.LogoutManager;
import no.evralia.cardboard.utils.messages.DialogFactory;

public class ErrorHandler {
    private final Context context;
    private final ErrorMessageResolver messageResolver;

    public ErrorHandler(Context context) {
        this.context = context;
        messageResolver = new ErrorMessageResolver(context);
    }

    /**
     * Returns false for null, so a null error counts as needing no action; handleError still
     * accepts null and falls through to the generic dialog.
     */
    public boolean actionRequired(Exception e) {
        return e != null && (isUnauthorized(e) || isOutdatedProtocol(e));
    }

    /**
     * Both the HTTP library's UnauthorizedException and the app's ReAuthException are treated as
     * one case; ErrorMessageResolver calls this too, so both classes stay in step.
     */
    public static boolean isUnauthorized(Exception e) {
        return e instanceof UnauthorizedException || e instanceof ReAuthException;
    }

    private boolean isOutdatedProtocol(Exception e) {
        return e instanceof OutdatedProtocolVersionException;
    }

    public void handleError(Exception e) {
        handleError(e, null);
    }

    /**
     * finishAction runs only in the generic branch; the unauthorized and update dialogs ignore it.
     * Example: a timeout wrapped in RequestExecutorException goes to the else branch and shows the
     * timeout text.
     */
    public void handleError(Exception e, Action finishAction) {
        if (isUnauthorized(e)) {
            showUnauthorizedDialog(getErrorMessage(e));

        } else if (isOutdatedProtocol(e)) {
            // The cast is valid only because isOutdatedProtocol has just checked the type.
            final String upgradeURL = ((OutdatedProtocolVersionException) e).getUpgradeURL();
            showForceUpdateDialog(upgradeURL);

        } else {
            DialogInterface.OnClickListener clickListener = createErrorDismissListener(finishAction);
            DialogFactory.showErrorDialog(context, getErrorMessage(e), clickListener);
        }
    }

    /**
     * Returns null when no action is given, so the error dialog gets no click callback.
     */
    private DialogInterface.OnClickListener createErrorDismissListener(final Action finishAction) {
        DialogInterface.OnClickListener clickListener = null;
        if (finishAction != null) {
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAction.execute();
                }
            };
        }
        return clickListener;
    }

    private void showUnauthorizedDialog(String errorMessage) {
        DialogFactory.showErrorDialog(context, errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout runs only when the user presses the dialog button, not when the dialog is
                // shown.
                LogoutManager.onUnauthorized(context);
            }
        });
    }

    private void showForceUpdateDialog(final String upgradeURL) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_forced_update_title)
                .setMessage(R.string.error_forced_update_message)
                .setCancelable(false);
        // Only a non-empty URL gets a button that opens it; otherwise a plain OK button just
        // closes the dialog.
        if (!TextUtils.isEmpty(upgradeURL)) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openExternalURL(upgradeURL);
                }
            };
            builder.setPositiveButton(R.string.error_forced_update_accept, onClickListener);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openExternalURL(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    private String getErrorMessage(Exception error) {
        return messageResolver.getErrorMessage(error);
    }
}
