// Part of the Android-PickerView 3.x stand-in: gives OptionsPickerView.Builder both build() and build<T>().
package com.bigkoo.pickerview

abstract class BasePickerBuilder {
    protected abstract fun <T> create(): OptionsPickerView<T>

    fun build(): OptionsPickerView<Any?> = create()

    @JvmName("buildTyped")
    fun <T> build(): OptionsPickerView<T> = create()
}
