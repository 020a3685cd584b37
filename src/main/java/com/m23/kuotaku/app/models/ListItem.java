package com.m23.kuotaku.app.models;

import java.util.ArrayList;

/**
 * One row of a sectioned list: a header (type 0) whose text is kept as title and as date, or a
 * data row (type 1) holding its model. A placeholder row (type 1, no data) stands for a page that
 * is still loading.
 */
public class ListItem<T> {
    public int type;
    public String title;
    public String date;
    public T data;
    public boolean placeholder;

    /**
     * A placeholder row shown while the next page loads.
     */
    public ListItem() {
        this.type = 1;
        this.placeholder = true;
    }

    public ListItem(String header) {
        this.type = 0;
        this.title = header;
        this.date = header;
    }

    public ListItem(T data) {
        this.type = 1;
        this.data = data;
    }

    /**
     * Whether the list already holds a header with this date.
     */
    public static <T> boolean containsHeader(String date, ArrayList<ListItem<T>> list) {
        for (ListItem<T> item : list) {
            if (item.type == 0 && date != null && date.equals(item.date)) {
                return true;
            }
        }
        return false;
    }
}
