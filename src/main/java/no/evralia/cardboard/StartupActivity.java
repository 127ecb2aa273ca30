/*
 * Routes the user on launch by checking stored account state in a fixed order of precedence. A
 * stored token plus an active service id goes straight to the main screen. Otherwise the build's
 * introduction flag is checked, then registration, and login is the fallback. The chosen activity
 * is started and this one finishes.
 */
package no.evralia.cardboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import no.evralia.cardboard.intro.IntroductionActivity;
import no.evralia.cardboard.intro.IntroductionStore;
import no.evralia.cardboard.login.LoginActivity;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.services.register.RegisterService;
import no.evralia.cardboard.login.services.register.RegisterServiceStore;
import no.evralia.cardboard.main.MainActivity;
import no.evralia.cardboard.register.RegisterActivity;

/**
 * Picks the first screen to show from the stored login and registration state, then finishes.
 */
public class StartupActivity extends AppCompatActivity {

    private AccountPersistor accountPersistor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountPersistor = new AccountPersistor(this);
        // Order matters: a fully set-up account wins over everything, so the introduction and
        // registration checks are only reached when the token or the service id is missing.
        if (accountPersistor.hasToken() && accountPersistor.hasActiveServiceId()) {
            Intent intent = MainActivity.createLaunchIntent(this);
            launchNextActivity(intent);
        } else if (shouldShowIntro()) {
            Intent intent = IntroductionActivity.createLauncherIntent(this);
            launchNextActivity(intent);
        } else if (shouldRegister() && canRegister()) {
            Intent intent = RegisterActivity.createLaunchIntent(this);
            launchNextActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            launchNextActivity(intent);
        }
    }

    private boolean shouldShowIntro() {
        new IntroductionStore(this);
        return BuildConfig.SHOULD_SHOW_INTRODUCTION;
    }

    private void launchNextActivity(Intent intent) {
        startActivity(intent);
        // Finishing here removes the startup screen from the back stack, so pressing back from the
        // next screen does not return to this router.
        finish();
    }

    private boolean shouldRegister() {
        return !accountPersistor.hasActiveServiceId();
    }

    private boolean canRegister() {
        RegisterService registerService = new RegisterServiceStore(this).get();
        return registerService != null && accountPersistor.hasToken();
    }

}
