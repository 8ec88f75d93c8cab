// Stand-in for Yandex MapKit's suggest options (com.yandex.mapkit.search.SuggestOptions): which kinds
// of suggestion to give (no flags: all) and whether to add word completions (there are none here).
package com.yandex.mapkit.search;

public class SuggestOptions {
    private int suggestTypes;
    private boolean suggestWords;

    public SuggestOptions setSuggestTypes(int suggestTypes) {
        this.suggestTypes = suggestTypes;
        return this;
    }

    public SuggestOptions setSuggestWords(boolean suggestWords) {
        this.suggestWords = suggestWords;
        return this;
    }

    boolean wants(SuggestType type) {
        return suggestTypes == 0 || (suggestTypes & type.value) != 0;
    }
}
