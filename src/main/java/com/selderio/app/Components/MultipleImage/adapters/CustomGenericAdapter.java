package com.selderio.app.Components.MultipleImage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the picker's grid adapters: holds the items and what subclasses need to build their
 * square cells; subclasses supply getView.
 */
public abstract class CustomGenericAdapter<T> extends BaseAdapter {
    /**
     * Cells per row in the picker's grid.
     */
    private static final int COLUMNS = 3;

    protected ArrayList<T> arrayList;
    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * Side of a square cell in pixels: the screen width shared by COLUMNS cells.
     */
    protected int size;

    public CustomGenericAdapter(Context context, ArrayList<T> arrayList) {
        // The list is held, not copied: changes show after notifyDataSetChanged.
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // Integer division: 1080 px wide gives 360; 1081 gives 360 too, leaving 1 px spare.
        this.size = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public T getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are added or removed.
        return position;
    }
}
