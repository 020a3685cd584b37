/*
 * A home category sent as a Parcel. It holds a title, the menu list (each menu carrying its own
 * sub-menus) and max_menu, written and read in that order. The getters return the stored values,
 * including the live menus list.
 */
package com.m23.kuotaku.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A home category: its title and menus. Only max_menu menus show until "more" is tapped.
 */
public class KategoriModel implements Parcelable {
    private String title;
    private ArrayList<KategoriMenuModel> menus;
    /**
     * Number of menus shown before expanding. It is not clamped against the size of menus here.
     */
    private int max_menu;

    public KategoriModel(String title, ArrayList<KategoriMenuModel> menus, int max_menu) {
        this.title = title;
        this.menus = menus;
        this.max_menu = max_menu;
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    public KategoriModel(Parcel in) {
        title = in.readString();
        // Must use KategoriMenuModel.CREATOR, pairing with writeTypedList, and must sit between
        // the title and max_menu reads.
        menus = in.createTypedArrayList(KategoriMenuModel.CREATOR);
        max_menu = in.readInt();
    }

    public static final Creator<KategoriModel> CREATOR = new Creator<KategoriModel>() {
        @Override
        public KategoriModel createFromParcel(Parcel in) {
            return new KategoriModel(in);
        }

        @Override
        public KategoriModel[] newArray(int size) {
            return new KategoriModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public ArrayList<KategoriMenuModel> getMenus() {
        return menus;
    }

    public int getMax_menu() {
        return max_menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(menus);
        dest.writeInt(max_menu);
    }
}
