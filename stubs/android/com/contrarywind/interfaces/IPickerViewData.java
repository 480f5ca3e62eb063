// Stand-in for WheelView's com.contrarywind.interfaces.IPickerViewData (not served): an item that
// supplies its own picker label.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
