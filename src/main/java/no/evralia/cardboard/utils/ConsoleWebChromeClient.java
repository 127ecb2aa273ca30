package no.evralia.cardboard.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import java.util.Locale;

/**
 * Writes the JavaScript console of a web view to the app's log.
 */
public class ConsoleWebChromeClient extends WebChromeClient {
    private final ParkoLog logger = new ParkoLog();

    /**
     * Returns true, so the web view does not log the same message again itself.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        logger.d(String.format(Locale.US, "WebView console %s: %s (%s:%d)",
                consoleMessage.messageLevel(), consoleMessage.message(),
                consoleMessage.sourceId(), consoleMessage.lineNumber()));
        return true;
    }
}
