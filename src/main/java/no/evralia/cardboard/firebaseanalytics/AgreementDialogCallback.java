/*
 * Declares one callback method, OnAcceptClicked, for reacting to an accept click.
 */
package no.evralia.cardboard.firebaseanalytics;

public interface AgreementDialogCallback {
    void OnAcceptClicked();
}
