package com.priberix.dms.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One choice of a picker with a numeric id (who received the goods, why a service visit failed).
 * Choices are told apart by their shown name: the screens find the picked one from the label.
 */
public class Receiver implements IPickerViewData {
    private int id;
    private String name;

    public Receiver(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Receiver(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Receiver && (name == null ? ((Receiver) o).name == null : name.equals(((Receiver) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
