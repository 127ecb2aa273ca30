package no.evralia.cardboard.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlHelper {

    /**
     * From API 24 Html.fromHtml takes a mode; the legacy mode gives the same result as the old
     * single-argument call used below API 24.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
