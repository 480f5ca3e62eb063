package com.priberix.dms.model.basic;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One entry of the reject (type 1) or redelivery (type 2) reason dictionaries. The key is a
 * numeric string that callers decode with Integer.decode; the picker shows the text.
 */
public class Reason implements IPickerViewData {

    private String reasonKey;

    private String pickerViewText;

    /**
     * 1 拒单原因, 2 再投原因; set by DMSBasicData when the list is stored.
     */
    private int type;

    public String getReasonKey() {
        return reasonKey;
    }

    public void setReasonKey(String reasonKey) {
        this.reasonKey = reasonKey;
    }

    @Override
    public String getPickerViewText() {
        return pickerViewText;
    }

    public void setPickerViewText(String pickerViewText) {
        this.pickerViewText = pickerViewText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Reason{" +
                "reasonKey='" + reasonKey + '\'' +
                ", pickerViewText='" + pickerViewText + '\'' +
                ", type=" + type +
                '}';
    }
}
