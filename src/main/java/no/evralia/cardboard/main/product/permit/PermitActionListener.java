/*
 * Callbacks for a permit's action controls; unlock and cancel also receive the action type and the
 * BorderlessProgressButton that was pressed, while edit receives only the permit.
 */
package no.evralia.cardboard.main.product.permit;

import no.evralia.cardboard.view.BorderlessProgressButton;

public interface PermitActionListener {
    void onPermitUnlockClicked(Permit permit, PermitActionType permitActionType, BorderlessProgressButton button);
    void onPermitCancelClicked(Permit permit, PermitActionType permitActionType, BorderlessProgressButton button);
    void onPermitEditClicked(Permit permit);
}
