// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): its support-library builds were
// published on JitPack only, which no registry here serves.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
