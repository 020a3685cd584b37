package com.m23.kuotaku.models.objects;

/**
 * One checkable filter entry (a category name) of the product filter sheet.
 */
public class ItemCheckModel {
    private boolean checked;
    private String title;

    public ItemCheckModel(boolean checked, String title) {
        this.checked = checked;
        this.title = title;
    }

    public boolean getChecked() {
        return checked;
    }

    public String getTitle() {
        return title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
