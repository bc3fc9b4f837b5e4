// Stand-in for Android-PickerView's ArrayWheelAdapter (wheel picker items; not rebuilt): the
// items a WheelView shows.
package com.bigkoo.pickerview.adapter

/** Serves [items] to a WheelView; each is shown through toString(). */
class ArrayWheelAdapter<T>(private val items: List<T>) {
    fun getItemsCount(): Int = items.size

    fun getItem(index: Int): T = items[index]
}
