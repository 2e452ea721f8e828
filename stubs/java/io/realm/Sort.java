// Stand-in for Realm: a small in-memory/file replacement written for this project, because Realm's
// native engine cannot load on a desktop JVM.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
