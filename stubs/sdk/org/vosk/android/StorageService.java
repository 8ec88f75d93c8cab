// Stand-in for vosk-android's model unpacker (org.vosk.android.StorageService). There is no model
// archive to unpack here: it makes the target folder in the app's files and reports the model
// done (or the folder's failure) before it returns, as the app's waiting caller expects.
package org.vosk.android;

import android.content.Context;
import java.io.File;
import java.io.IOException;
import org.vosk.Model;

public class StorageService {

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static void unpack(Context context, String sourcePath, String targetPath,
                              Callback<Model> completeCallback, Callback<IOException> errorCallback) {
        File target = new File(new File(context.getFilesDir(), targetPath), sourcePath);
        if (target.isDirectory() || target.mkdirs()) {
            completeCallback.onComplete(new Model(target.getAbsolutePath()));
        } else {
            errorCallback.onComplete(new IOException("Cannot make " + target));
        }
    }
}
