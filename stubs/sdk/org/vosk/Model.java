// Stand-in for Vosk's speech model (org.vosk.Model): the real one is native code over a 45 MB
// model that no registry here serves. It only remembers where StorageService "unpacked" it.
package org.vosk;

public class Model {
    private final String path;

    public Model(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
