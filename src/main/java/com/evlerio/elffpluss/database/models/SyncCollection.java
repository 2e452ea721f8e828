/*
 * Pairs two Collection values, one under add and one under remove; either is null until set.
 */
package com.evlerio.elffpluss.database.models;

public class SyncCollection {

    private Collection add;

    private Collection remove;

    public Collection getAdd() {
        return add;
    }

    public void setAdd(Collection add) {
        this.add = add;
    }

    public Collection getRemove() {
        return remove;
    }

    public void setRemove(Collection remove) {
        this.remove = remove;
    }
}
