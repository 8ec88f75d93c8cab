// Stand-in for Yandex MapKit's remote error (com.yandex.runtime.network.RemoteError): the service
// was reached but refused the request or answered with something unreadable.
package com.yandex.runtime.network;

import com.yandex.runtime.Error;

public interface RemoteError extends Error {
}
