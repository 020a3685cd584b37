/*
 * Applies the user's stored theme colors to views and windows at runtime. Each method reads the
 * primary color string from SecurePrefs, plus the secondary one in applyInputColors. It parses the
 * string with Color.parseColor and sets it on one kind of widget. Nothing is cached, so each call
 * reflects the value stored at that moment. A stored value that is not a valid color string makes
 * parseColor throw IllegalArgumentException.
 */
package com.m23.kuotaku.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;

public final class ThemeColors {

    public static void applyTabTheme(@NonNull Context context, @NonNull TabLayout tabLayout) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));

        tabLayout.setTabRippleColor(ColorStateList.valueOf(primaryColor));
        tabLayout.setSelectedTabIndicatorColor(primaryColor);
        // Unselected tab text uses the UnselectedState resource color, selected text the primary
        // color.
        tabLayout.setTabTextColors(context.getResources().getColor(R.color.UnselectedState), primaryColor);

        // A ColorStateList picks the first entry whose states match, so the selected case must
        // come before the not-selected one.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected},
        };

        int[] colors = new int[]{
                primaryColor,
                context.getResources().getColor(R.color.UnselectedState),
        };

        tabLayout.setTabIconTint(new ColorStateList(states, colors));
    }

    public static void applyActivityStatusBar(@NonNull Activity activity) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(activity));

        Window window = activity.getWindow();

        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(primaryColor);
    }

    public static void applyWindowStatusBar(@NonNull Window window, @NonNull Context context) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));

        // Unlike applyActivityStatusBar, this leaves the window's translucent status flag as it
        // is.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(primaryColor);
    }

    public static void applyTextColor(@NonNull Context context, @NonNull TextView textView) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));

        textView.setTextColor(primaryColor);
    }

    public static void applyToolbarStyle(@NonNull Context context, @NonNull MaterialToolbar toolbar) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));

        toolbar.setBackgroundColor(primaryColor);
        // Also sets the title text appearance to the MediumFontText style.
        toolbar.setTitleTextAppearance(context, R.style.MediumFontText);
    }

    public static void applyButtonColor(@NonNull Context context, @NonNull MaterialButton button) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));

        button.setBackgroundColor(primaryColor);
        // The tint list is set too because a MaterialButton's background tint draws over the plain
        // background color.
        button.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
    }

    public static void applyInputColors(@NonNull Context context, @NonNull TextInputLayout textInputLayout) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));
        int secondaryColor = Color.parseColor(SecurePrefs.getSecondaryColor(context));

        // Highlight and end icon take the secondary color, while the box outline takes the primary
        // one.
        textInputLayout.getEditText().setHighlightColor(secondaryColor);
        textInputLayout.setBoxStrokeColor(primaryColor);
        textInputLayout.setEndIconTintList(ColorStateList.valueOf(secondaryColor));
    }

    public static void applyInputColorsToAll(@NonNull Context context, @NonNull TextInputLayout[] textInputLayout) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));

        // Every layout in the array gets the primary color for both highlight and outline.
        for(TextInputLayout i : textInputLayout) {

            i.getEditText().setHighlightColor(primaryColor);
            i.setBoxStrokeColor(primaryColor);
        }
    }

    public static void applyOutlinedButtonStyle(@NonNull Context context, @NonNull MaterialButton button) {

        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));

        // White fill with a primary stroke and no elevation; the later setTextColor call replaces
        // the earlier white one, so the text ends up in the primary color.
        button.setBackgroundColor(context.getColor(R.color.white));
        button.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.white)));
        button.setStrokeColor(ColorStateList.valueOf(primaryColor));
        button.setElevation(0);
        button.setTextColor(context.getColor(R.color.white));
        button.setTextColor(ColorStateList.valueOf(primaryColor));
        button.setIconTint(ColorStateList.valueOf(primaryColor));
    }
}
