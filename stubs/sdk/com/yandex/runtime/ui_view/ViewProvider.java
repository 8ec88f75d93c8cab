// Stand-in for Yandex MapKit's view source (com.yandex.runtime.ui_view.ViewProvider): an Android
// view a placemark shows in place of an icon.
package com.yandex.runtime.ui_view;

import android.view.View;

public class ViewProvider {
    private final View view;

    public ViewProvider(View view) {
        this.view = view;
    }

    public ViewProvider(View view, boolean cacheable) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
