// Stand-in for Yandex MapKit's network error (com.yandex.runtime.network.NetworkError): the
// service behind a request could not be reached.
package com.yandex.runtime.network;

import com.yandex.runtime.Error;

public interface NetworkError extends Error {
}
