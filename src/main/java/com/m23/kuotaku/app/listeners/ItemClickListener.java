package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.app.models.ListItem;

/**
 * Receives a tap on a data row of a BaseListAdapter list.
 */
public interface ItemClickListener<T> {
    void onItemClick(ListItem<T> item);
}
