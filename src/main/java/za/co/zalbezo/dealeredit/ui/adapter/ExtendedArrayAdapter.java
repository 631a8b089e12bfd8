/*
 * An ArrayAdapter whose addAll ignores a null collection and adds items one at a time through add.
 * setAll calls clear first, so a subclass that overrides clear, as DefaultEmptySpinnerAdapter does
 * to re-add its empty entry, keeps that entry ahead of the new items.
 */
package za.co.zalbezo.dealeredit.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collection;

public class ExtendedArrayAdapter<T> extends ArrayAdapter<T> {

    public ExtendedArrayAdapter(final Context context, final int resource) {
        super(context, resource);
    }

    public ExtendedArrayAdapter(final Context context, final int resource, T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public void addAll(final Collection<? extends T> objects) {
        if (objects != null) {
            for (T i : objects) {
                add(i);
            }
        }
    }

    public void setAll(final Collection<? extends T> objects) {
        clear();
        addAll(objects);
    }
}
