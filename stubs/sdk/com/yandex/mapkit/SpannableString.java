// Stand-in for Yandex MapKit's highlighted text (com.yandex.mapkit.SpannableString): the text of a
// suggestion's title or subtitle.
package com.yandex.mapkit;

public class SpannableString {
    private final String text;

    public SpannableString(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
