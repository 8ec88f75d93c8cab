// Part of the stand-in for Yandex MapKit's online search (see OnlineSearchManager): one request,
// worked off the main thread and answered on the main looper unless cancelled first. A service that
// can't be reached gives a NetworkError; any other failure a RemoteError.
package com.yandex.mapkit.search;

import android.os.Handler;
import android.os.Looper;
import com.yandex.runtime.Error;
import com.yandex.runtime.network.NetworkError;
import com.yandex.runtime.network.RemoteError;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

class Request implements Session {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "mapkit-search");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean cancelled;
    private Runnable delivery;

    private Request() {
    }

    static <T> Request start(Callable<T> work, Consumer<T> onResult, Consumer<Error> onError) {
        Request request = new Request();
        WORKERS.execute(() -> {
            Runnable answer;
            try {
                T result = work.call();
                answer = () -> onResult.accept(result);
            } catch (IOException e) {
                answer = () -> onError.accept(new NetworkError() {});
            } catch (Exception e) {
                answer = () -> onError.accept(new RemoteError() {});
            }
            request.deliver(answer);
        });
        return request;
    }

    private synchronized void deliver(Runnable answer) {
        if (cancelled) return;
        delivery = () -> {
            if (!isCancelled()) answer.run();
        };
        MAIN.post(delivery);
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (delivery != null) MAIN.removeCallbacks(delivery);
    }
}
