// Replacement for Android-PickerView's WheelView (com.contrarywind, not served by the registry), written from the
// callers: a vertical picker that shows the selected item between its neighbours and moves by dragging.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
