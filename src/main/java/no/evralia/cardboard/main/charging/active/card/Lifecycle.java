/*
 * Declares the lifecycle callbacks that a view model receives from its view.
 */
package no.evralia.cardboard.main.charging.active.card;

public interface Lifecycle {

    interface View {
    }

    interface ViewModel {
        void onViewAttached();

        void onViewDetached();

        void onViewResumed();
    }
}
