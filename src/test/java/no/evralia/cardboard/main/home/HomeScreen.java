package no.evralia.cardboard.main.home;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import no.evralia.cardboard.R;
import standin.host.StartApp;

import static org.robolectric.Shadows.shadowOf;

/** Reads the main screen's card list the way a user does: scrolling to each card and reading it. */
public final class HomeScreen {

    public static RecyclerView list(Activity main) {
        return main.findViewById(R.id.home_fragment_recyclerview);
    }

    /** The card at the position, scrolled into view; null while the list is being laid out anew. */
    public static View card(Activity main, int position) {
        RecyclerView list = list(main);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Presses a card's progress button (its inner button takes the clicks). */
    public static void press(View card, int buttonId) {
        card.findViewById(buttonId).findViewById(R.id.progress_button_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first card showing the text, or null. */
    public static View cardShowing(Activity main, String text) {
        for (int i = 0; i < list(main).getAdapter().getItemCount(); i++) {
            View card = card(main, i);
            if (card != null && StartApp.visibleTexts(card).contains(text)) {
                return card;
            }
        }
        return null;
    }
}
