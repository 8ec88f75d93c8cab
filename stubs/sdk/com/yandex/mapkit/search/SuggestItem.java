// Stand-in for Yandex MapKit's suggestion (com.yandex.mapkit.search.SuggestItem): a place's point,
// title, subtitle and the text that stands for it in a search field.
package com.yandex.mapkit.search;

import androidx.annotation.Nullable;
import com.yandex.mapkit.SpannableString;
import com.yandex.mapkit.geometry.Point;

public class SuggestItem {
    private final Point center;
    private final SpannableString title;
    private final SpannableString subtitle;
    private final String displayText;

    public SuggestItem(@Nullable Point center, SpannableString title, @Nullable SpannableString subtitle, @Nullable String displayText) {
        this.center = center;
        this.title = title;
        this.subtitle = subtitle;
        this.displayText = displayText;
    }

    @Nullable
    public Point getCenter() {
        return center;
    }

    public SpannableString getTitle() {
        return title;
    }

    @Nullable
    public SpannableString getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getDisplayText() {
        return displayText;
    }
}
