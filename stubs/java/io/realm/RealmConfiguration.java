// Stand-in for Realm: a small in-memory/file replacement written for this project, because Realm's
// native engine cannot load on a desktop JVM. A configuration names the file the rows are saved in.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder() {
        }

        /** No migrations are run here, so the version is not kept. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.filesDir(), name));
        }
    }
}
