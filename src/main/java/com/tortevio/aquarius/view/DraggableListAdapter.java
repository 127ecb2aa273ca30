/*
 * Gives each list item an ID tied to the object rather than to its position, so an item keeps its
 * ID after it is moved.
 */
package com.tortevio.aquarius.view;

import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class DraggableListAdapter<T> extends ArrayAdapter<T> {
    HashMap<T, Integer> idMap;
    final int INVALID_ID = -1;

    public DraggableListAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);

        this.idMap = new HashMap<>();
        // Equal items share one map entry that holds the later index, which also shrinks the size
        // used for the bounds check.
        for (int i = 0; i < objects.size(); ++i) {
            idMap.put(objects.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= idMap.size()) {
            return INVALID_ID;
        }
        T item = getItem(position);
        return idMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
