/*
 * Builds the app's alert dialogs, all using AlertDialogStyle. The agreement, warning and error
 * methods create the dialog and show it at once. The other public methods return an
 * AlertDialog.Builder without showing anything, so the caller must show it. The two agreement
 * dialogs share one path: an AgreementMessage is filled from string resources, the terms URL is
 * made absolute, an HTML message is formatted from a resource, and after show() the message view
 * is made to follow links.
 */
package no.evralia.cardboard.utils.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;

import no.evralia.cardboard.R;
import no.evralia.cardboard.utils.HtmlHelper;

public class DialogFactory {

    /**
     * Fills an AgreementMessage with the product-purchase title and intro and passes it to the
     * shared agreement path; the same steps as the payment variant with different strings.
     */
    public static void showProductPurchaseAgreementDialog(final Context context, final String termsUrl, final DialogInterface.OnClickListener acceptListener) {
        AgreementMessage agreementMessage = new AgreementMessage();
        agreementMessage.title = context.getString(R.string.product_purchase_agreement_title);
        agreementMessage.messageIntro = context.getString(R.string.product_purchase_agreement_message_intro);
        agreementMessage.termsUrl = termsUrl;
        agreementMessage.acceptListener = acceptListener;

        showAgreementLinkDialog(context, agreementMessage);
    }

    /**
     * Same path as the product purchase dialog, with the card-payment title and intro strings.
     */
    public static void showPaymentAgreementDialog(final Context context, final String termsUrl, final DialogInterface.OnClickListener acceptListener) {
        AgreementMessage agreementMessage = new AgreementMessage();
        agreementMessage.title = context.getString(R.string.cc_pay_agreement_dialog_title);
        agreementMessage.messageIntro = context.getString(R.string.cc_pay_agreement_dialog_message_intro);
        agreementMessage.termsUrl = termsUrl;
        agreementMessage.acceptListener = acceptListener;

        showAgreementLinkDialog(context, agreementMessage);
    }

    /**
     * The message view is looked up only after show(), when the dialog has built its content
     * views; LinkMovementMethod makes links in the HTML message respond to taps.
     */
    private static void showAgreementLinkDialog(Context context, AgreementMessage agreementMessage) {
        AlertDialog agreementLinkDialog = createAgreementLinkDialog(context, agreementMessage);
        agreementLinkDialog.show();

        TextView textView = (TextView) agreementLinkDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static AlertDialog createAgreementLinkDialog(Context context, AgreementMessage agreementMessage) {
        // The URL is made absolute before it is inserted into the HTML, so a relative path from
        // the caller still becomes a full link.
        final String url = ensureValidAgreementUrl(agreementMessage.termsUrl);
        // The HTML resource takes two format arguments, the intro text first and then the URL.
        final String html = context.getString(R.string.agreement_dialog_message_html, agreementMessage.messageIntro, url);

        return new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(agreementMessage.title)
                .setMessage(HtmlHelper.fromHtml(html))
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(
                        context.getString(R.string.accept),
                        agreementMessage.acceptListener)
                .setCancelable(false)
                .create();
    }

    /**
     * A relative path is appended to a fixed base URI; appendEncodedPath keeps it as given, so
     * "terms/a%20b" is appended without re-encoding. Absolute URLs are returned unchanged.
     */
    private static String ensureValidAgreementUrl(String termsUrl) {
        if (!isAbsoluteUrl(termsUrl)) {
            // buildUpon().build() turns the parsed base into a hierarchical Uri that the next line
            // can extend.
            Uri baseUri = Uri.parse("https://terms.example").buildUpon().build();
            Uri fullUrl = baseUri.buildUpon().appendEncodedPath(termsUrl).build();

            termsUrl = fullUrl.toString();
        }
        return termsUrl;
    }

    private static boolean isAbsoluteUrl(String url) {
        // The emptiness check runs first, so null or "" is treated as relative without reaching
        // URI.create; a string URI.create cannot parse, such as one with a space, throws
        // IllegalArgumentException. A URI is absolute only when it has a scheme.
        return !TextUtils.isEmpty(url) && URI.create(url).isAbsolute();
    }

    public static void showWarningDialog(final Context context, final String message, final DialogInterface.OnClickListener okListener) {
        AlertDialog warningDialog = createWarningDialog(context, message, okListener);
        warningDialog.show();
    }

    /**
     * Cancelable, with a Cancel button that only dismisses; okListener runs only when OK is
     * pressed.
     */
    private static AlertDialog createWarningDialog(final Context context, final String message, final DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(context.getString(R.string.warning_title))
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.ok), okListener)
                .setCancelable(true)
                .create();
    }

    public static void showErrorDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener closeListener) {
        AlertDialog errorDialog = createErrorDialog(context, title, message, closeListener);
        errorDialog.show();
    }

    /**
     * Same as the four-argument overload, with the default error title filled in.
     */
    public static void showErrorDialog(final Context context, final String message, final DialogInterface.OnClickListener closeListener) {
        AlertDialog errorDialog = createErrorDialog(context, context.getString(R.string.error_title), message, closeListener);
        errorDialog.show();
    }

    private static AlertDialog createErrorDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener closeListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        // A null or empty title leaves the dialog without a title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // Close is the only button and the dialog is not cancelable, so closeListener is the only
        // route out.
        return builder.setMessage(message)
                .setPositiveButton(context.getString(R.string.close), closeListener)
                .setCancelable(false)
                .create();
    }

    /**
     * Returns the builder unshown; the caller supplies the email field and reads its text in
     * okListener when Send is pressed.
     */
    public static AlertDialog.Builder showSendReceiptDialog(final Context context, final EditText emailInput, final DialogInterface.OnClickListener okListener) {
        return createSendReceiptDialog(context, context.getString(R.string.order_history_details_button_send_receipt), emailInput, okListener);
    }

    private static AlertDialog.Builder createSendReceiptDialog(final Context context, final String title, final EditText emailInput,
                                                               final DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        // getDimension returns pixels as a float; the cast truncates it, and the value becomes the
        // left and right spacing around the input.
        int padding = (int) context.getResources().getDimension(R.dimen.history_details_vertical_margin);

        builder.setTitle(title)
                .setView(emailInput, padding, 0, padding, 0)
                .setPositiveButton(context.getString(R.string.order_history_details_button_send), okListener)
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
                    // do nothing
                })
                .setCancelable(true);

        return builder;
    }

    public static AlertDialog.Builder showAddPaymentCardDialog(Context context, String title, String message, DialogInterface.OnClickListener nfcScanPositiveButtonListener) {
        return createAddPaymentCardDialog(context, title, message, nfcScanPositiveButtonListener);
    }

    /**
     * Returns the builder itself; the dialog made by create() is not kept, so the caller builds
     * and shows its own from the builder.
     */
    private static AlertDialog.Builder createAddPaymentCardDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener nfcScanPositiveButtonListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.add_payment_card_button_text), nfcScanPositiveButtonListener)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .create();
        return builder;
    }

    public static AlertDialog.Builder showFirebaseLoggingAgreementDialog(final Context context, final DialogInterface.OnClickListener positiveButtonListener, final DialogInterface.OnClickListener negativeButtonListener) {
        return createFirebaseLoggingAgreementDialog(context, positiveButtonListener, negativeButtonListener);
    }

    /**
     * Uses resource ids directly and is not cancelable, so the user has to press accept or deny
     * and one of the two listeners always runs.
     */
    private static AlertDialog.Builder createFirebaseLoggingAgreementDialog(final Context context, final DialogInterface.OnClickListener positiveButtonListener, final DialogInterface.OnClickListener negativeButtonListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        builder.setTitle(R.string.firebase_analytics_agreement_dialog_title)
                .setMessage(R.string.firebase_analytics_agreement_dialog_message)
                .setPositiveButton(R.string.accept, positiveButtonListener)
                .setNegativeButton(R.string.deny, negativeButtonListener)
                .setCancelable(false)
                .create();
        return builder;
    }


    public static AlertDialog.Builder showVerifyDeleteDialog(Context context, String title, String message, DialogInterface.OnClickListener verifyDeleteListener) {
        return createVerifyDeleteDialog(context, title, message, verifyDeleteListener);
    }

    /**
     * The positive button carries the delete label and verifyDeleteListener; the negative button
     * only dismisses.
     */
    private static AlertDialog.Builder createVerifyDeleteDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener verifyDeleteListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.add_vehicle_dialog_delete), verifyDeleteListener)
                .setNegativeButton(context.getString(R.string.add_vehicle_dialog_cancel), null)
                .create();
        return builder;
    }

    public static AlertDialog.Builder showSimpleDialog(Context context, String title, String message, DialogInterface.OnClickListener simpleDialogListener) {
        return createSimpleDialog(context, title, message, simpleDialogListener);
    }

    /**
     * A single OK button, and the dialog stays cancelable by default, so simpleDialogListener does
     * not run when the dialog is dismissed without pressing OK.
     */
    private static AlertDialog.Builder createSimpleDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener simpleDialogListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), simpleDialogListener)
                .create();

        return builder;
    }

    public static AlertDialog.Builder showPermitUnlockAcceptDialog(Context context, String title, String message, DialogInterface.OnClickListener unlockListener) {
        return createPermitUnlockDialog(context, title, message, unlockListener);
    }

    /**
     * The positive button carries the unlock label and unlockListener; Cancel is set with getText,
     * so any styling in that resource is kept.
     */
    private static AlertDialog.Builder createPermitUnlockDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener unlockListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.card_unlock_cap), unlockListener)
                .setNegativeButton(context.getText(R.string.cancel), null)
                .create();
        return builder;
    }
}
