// Stand-in for WheelView (com.contrarywind): com.contrarywind:wheelview was published on JCenter only,
// which no registry here serves.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
