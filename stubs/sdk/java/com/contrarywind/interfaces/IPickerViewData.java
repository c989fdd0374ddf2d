// Stand-in for Android-PickerView's item text contract (com.contrarywind.interfaces.IPickerViewData):
// an item that says how the picker shows it. Other items show as String.valueOf(item).
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
