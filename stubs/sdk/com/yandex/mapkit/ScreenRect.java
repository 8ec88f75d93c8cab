// Stand-in for Yandex MapKit's screen rectangle (com.yandex.mapkit.ScreenRect): the focus area a
// camera fit may be asked to use. The app always passes none, so it carries nothing.
package com.yandex.mapkit;

public class ScreenRect {
}
