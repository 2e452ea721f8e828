// Stand-in for Realm: a small in-memory/file replacement written for this project, because Realm's
// native engine cannot load on a desktop JVM. It has no instance fields, because models are
// serialized with Gson; the Realm that owns an object is found through Realm's identity map.
package io.realm;

public abstract class RealmObject {

    /** A deleted object is invalid; other objects, managed or not, are valid. */
    public static <E extends RealmObject> boolean isValid(E object) {
        return !Realm.isDeleted(object);
    }

    public final void deleteFromRealm() {
        Realm owner = Realm.ownerOf(this);
        if (owner != null) {
            owner.remove(this);
        }
    }
}
