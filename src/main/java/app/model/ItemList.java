/*
 * Value object holding a copied list of items plus enabled and version flags. equals and hashCode
 * both depend only on items and enabled, so they stay consistent with each other.
 */
package app.model;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items;

    public final boolean enabled;

    public final int version;

    /**
     * version takes no part in equality, so two lists that differ only in version are equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ItemList) ) {
            return false;
        }
        ItemList itemList = (ItemList)object;
        return this.items.equals(itemList.items) && this.enabled == itemList.enabled;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show here; enabled always
     * starts false.
     */
    public ItemList(int version, ArrayList<?> items) {
        this.items = new ArrayList(items);
        this.version = version;
        this.enabled = false;
    }


    @Override
    public final int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.enabled).hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + this.items + " }";
    }
}
