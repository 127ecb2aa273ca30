package no.evralia.cardboard.main.home.config;

/**
 * Base of every card config in the home list.
 */
public abstract class CardViewListConfig {

    /**
     * Static cards stay when the dynamic content is cleared. False unless a subclass says
     * otherwise.
     */
    public boolean isStatic() {
        return false;
    }
}
