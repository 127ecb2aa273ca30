package no.evralia.cardboard.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import no.evralia.cardboard.login.LoginActivity;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.login.services.register.RegisterServiceStore;
import no.evralia.cardboard.push.register.PushFacade;
import no.evralia.cardboard.push.register.PushFacadeFactory;

/**
 * Logs the user out when the session can no longer be used: undoes what login and the push token
 * registration stored, then opens the login screen as a new task.
 */
public class LogoutManager {

    /**
     * The push facade is built before the credentials are deleted, because it reads the user id
     * then. Unregistering calls the API, so it runs off the main thread; its failure is ignored by
     * PushFacade and the local token is removed in any case. The account's own data (vehicles,
     * payment options, parkings) is left as it is.
     */
    public static void onUnauthorized(Context context) {
        final PushFacade pushFacade = PushFacadeFactory.create(context);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                pushFacade.unregister();
            }
        });

        // Token, refresh token, user id and active service id.
        new AccountPersistor(context).deleteCredentials();
        // The client services and the registration service that the login stored; clearing the
        // registration service also deletes the stored input fields.
        new ClientServicesStore(context).clear();
        new RegisterServiceStore(context).clear();

        startLogin(context);
    }

    /**
     * CLEAR_TASK removes every open screen, so Back cannot return into the logged-out session.
     */
    private static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
