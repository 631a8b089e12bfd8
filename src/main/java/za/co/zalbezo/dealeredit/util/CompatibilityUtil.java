/*
 * Picks between newer and older Android APIs by comparing the cached SDK level, for loading
 * drawables, setting backgrounds, expandable list indicator bounds and file URIs; drawables and
 * URIs use the application context rather than a caller's.
 */
package za.co.zalbezo.dealeredit.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import za.co.zalbezo.dealeredit.DealerEditApplication;

public final class CompatibilityUtil {

    private static final int SDK_INT = Build.VERSION.SDK_INT;

    private CompatibilityUtil() {
    }

    public static Drawable getDrawable(Integer resourceId) {
        // Stays null when resourceId is null, so setBackground then clears the view's background.
        Drawable drawable = null;

        if (resourceId != null) {
            Context context = DealerEditApplication.getAppContext();
            drawable = SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ContextCompat.getDrawable(context, resourceId) : context.getResources().getDrawable(resourceId);
        }

        return drawable;
    }

    public static void setIndicatorBounds(ExpandableListView listView, int left, int right) {
        if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The relative variant treats left and right as start and end, so they swap in
            // right-to-left layouts.
            listView.setIndicatorBoundsRelative(left, right);
        } else {
            listView.setIndicatorBounds(left, right);
        }
    }

    public static void setBackground(View view, Integer resourceId) {
        Drawable drawable = CompatibilityUtil.getDrawable(resourceId);

        if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void clearColorFilter(Drawable drawable) {
        // Multiplying by white leaves every color unchanged, so this removes the visible tint
        // while still leaving a filter set.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    public static Uri getFileUriFromTargetFolder(File file) {
        Context context = DealerEditApplication.getAppContext();
        // From Android N on, a FileProvider content URI is built whose authority is the package
        // name plus .provider, which must match the provider declared in the manifest; older
        // versions get a plain file URI.
        return SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file) : Uri.fromFile(file);
    }

}
