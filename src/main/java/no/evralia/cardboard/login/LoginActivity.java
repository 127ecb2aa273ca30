/*
 * Hosts the login screens in one container, showing one fragment at a time and starting with the
 * phone number request screen. The fragment on screen is kept in currentFragment, written into the
 * saved state and looked up again in onCreate, so a recreated activity shows the same screen
 * instead of starting over. Fragments move the flow on by calling replaceFragment, and back moves
 * the task to the background instead of finishing.
 */
package no.evralia.cardboard.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import no.evralia.cardboard.R;

public class LoginActivity extends AppCompatActivity {

    private final String TAG_CURRENT_FRAGMENT = "currentFrag";
    /**
     * Set by each replaceFragment call; stays null after onCreate's lookup only when nothing was
     * saved.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        if(savedInstanceState != null) {
            currentFragment = getFragmentManager().getFragment(savedInstanceState, TAG_CURRENT_FRAGMENT);
        }
        if(currentFragment != null) {
            replaceFragment(currentFragment);
        } else {
            addRequestCodeFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getFragmentManager().putFragment(outState, TAG_CURRENT_FRAGMENT, currentFragment);
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    private void addRequestCodeFragment() {
        replaceFragment(new RequestCodeFragment());
    }

    public void replaceFragment(Fragment newFragment) {
        currentFragment = newFragment;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Retaining the fragment keeps its fields across configuration changes, matching the
        // instance restored in onCreate.
        newFragment.setRetainInstance(true);
        fragmentTransaction.replace(R.id.login_fragment_container, newFragment);
        fragmentTransaction.commit();
    }
}
