// Stand-in for Realm: a small in-memory/file replacement written for this project, because Realm's
// native engine cannot load on a desktop JVM. Marks the field whose value keys a model's rows.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
