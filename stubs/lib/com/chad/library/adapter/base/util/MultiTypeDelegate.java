// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): its support-library builds were
// published on JitPack only, which no registry here serves.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

// Maps each item to a view type (getItemType) and each view type to a layout (registerItemType).
public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    public final int getLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
        return this;
    }
}
