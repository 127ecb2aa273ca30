package no.evralia.cardboard.utils.messages;

import android.content.DialogInterface;

/**
 * Data passed from the public agreement methods to the shared dialog builder.
 */
public class AgreementMessage {

    public String title;
    public String messageIntro;
    public String termsUrl;
    public DialogInterface.OnClickListener acceptListener;

}
