/*
 * Holds the title, content, button text, button action and body-clickable flag that an info card
 * in the list is built from.
 */
package no.evralia.cardboard.main.home.config;

import no.evralia.cardboard.view.Action;

public class InfoCardConfig extends CardViewListConfig {

    public String title;
    public String content;
    public String buttonText;
    public Action buttonAction;
    public boolean bodyClickable;
}
