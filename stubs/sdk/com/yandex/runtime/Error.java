// Stand-in for Yandex MapKit's runtime error (com.yandex.runtime.Error): what a failed search,
// suggest or route request reports. MapKit is not served here and is native code anyway.
package com.yandex.runtime;

public interface Error {
}
