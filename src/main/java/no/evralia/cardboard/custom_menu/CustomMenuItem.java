package no.evralia.cardboard.custom_menu;

/**
 * One drawer entry from the custom menu service: the title shown and the URL it opens.
 */
public class CustomMenuItem {
    private final String text;
    private final String url;

    public CustomMenuItem(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
