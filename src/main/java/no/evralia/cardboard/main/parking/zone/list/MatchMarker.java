/*
 * Finds where a filter string starts a word in a text and colours those places in a TextView. The
 * filter becomes a regex that needs a space before its characters, and the text is matched with a
 * space put in front of it. A match therefore counts only at the start of the text or right after
 * a space. The constructor builds the pattern once, and colorMatchingCharacters uses it to find
 * the matched substring and add colour spans. The static textMatchesFilter runs the same test
 * without a view.
 */
package no.evralia.cardboard.main.parking.zone.list;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchMarker {

    private final int highlightColorResource;
    private final String filterText;
    private final Pattern pattern;

    public MatchMarker(String filterText, int highlightColorResource) {
        this.filterText = filterText;
        this.pattern = getCompiledPatternFromFilter(filterText);
        this.highlightColorResource = highlightColorResource;
    }

    private static Pattern getCompiledPatternFromFilter(String filterText) {
        // An empty or null filter gives an empty pattern, which matches any text, so every text
        // passes textMatchesFilter when no filter is set.
        return !TextUtils.isEmpty(filterText) ? createPattern(filterText.toLowerCase()) : Pattern.compile("");
    }

    private static Pattern createPattern(String filterText) {
        // Each filter character gets its own bracket class, and characters that are not letters or
        // digits are escaped. A filter of a.b becomes [ ][a][\.][b], so the dot matches only a
        // literal dot.
        StringBuilder patternBuilder = new StringBuilder("[ ]");
        for (char character : filterText.toCharArray()) {
            patternBuilder.append("[");
            if (!Character.isLetterOrDigit(character)) {
                patternBuilder.append('\\');
            }
            patternBuilder.append(character).append("]");
        }
        return Pattern.compile(patternBuilder.toString());
    }

    public void colorMatchingCharacters(TextView textView, int defaultColorResource) {
        if (TextUtils.isEmpty(filterText)) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), defaultColorResource));
        } else if (!TextUtils.isEmpty(textView.getText())) {
            String text = textView.getText().toString();
            ArrayList<MatchArea> matchAreas = getMatchAreas(text);

            SpannableString spannableString = new SpannableString(text);
            // When spans are added, the text colour itself is not changed, so the characters that
            // do not match keep whatever colour the view already had.
            if (!matchAreas.isEmpty()) {
                for (MatchArea area : matchAreas) {
                    int color = ContextCompat.getColor(textView.getContext(), highlightColorResource);
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);
                    spannableString.setSpan(foregroundSpan, area.start, area.end, 0);
                }
                textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), defaultColorResource));
            }
        }
    }

    private ArrayList<MatchArea> getMatchAreas(String text) {
        String matchString = text.toLowerCase();
        Matcher matcher = pattern.matcher(" " + matchString);

        ArrayList<MatchArea> matchAreas = new ArrayList<>();
        // Worked case: filter ab on text Cab Abc matches the space plus ab of the second word. The
        // trimmed ab occurs at indexes 1 and 4, and only index 4 follows a space, which gives one
        // area from 4 to 6.
        if (matcher.find()) {
            String matchText = matcher.group();
            String replaceText = matchText.trim();
            List<Integer> allIndexes = getAllIndexes(matchString, replaceText);

            for (Integer indexStart : allIndexes) {
                // The loop walks forward through every later occurrence from this start, so the
                // first index alone collects all word-start matches. The break below then stops
                // the remaining indexes from adding duplicates.
                while (indexStart >= 0) {
                    // The start-of-text check comes first, so the space check's charAt(indexStart
                    // - 1) is never reached with index 0.
                    if (isFirstLettersInSource(indexStart) || hasSpaceCharacterBeforeArea(matchString, indexStart)) {
                        MatchArea area = new MatchArea(indexStart, indexStart + replaceText.length());
                        matchAreas.add(area);
                    }
                    indexStart = matchString.indexOf(replaceText, indexStart + 1);
                }
                if (!matchAreas.isEmpty()) {
                    break;
                }
            }
        }
        return matchAreas;
    }

    private List<Integer> getAllIndexes(String matchString, String replaceText) {
        List<Integer> indexes = new ArrayList<>();
        int index = matchString.indexOf(replaceText);
        while (index >= 0) {
            indexes.add(index);
            index = matchString.indexOf(replaceText, index + 1);
        }
        return indexes;
    }

    private boolean hasSpaceCharacterBeforeArea(String matchString, int indexStart) {
        int matchStringLength = matchString.toCharArray().length;

        return matchStringLength > indexStart && matchString.charAt(indexStart - 1) == ' ';
    }

    private boolean isFirstLettersInSource(int indexStart) {
        return indexStart == 0;
    }

    public static boolean textMatchesFilter(String text, String filterText) {
        Pattern pattern = getCompiledPatternFromFilter(filterText);
        String matchString = text.toLowerCase();
        Matcher matcher = pattern.matcher(" " + matchString);

        return matcher.find();
    }

    private class MatchArea {
        private final int start;
        private final int end;

        public MatchArea(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
