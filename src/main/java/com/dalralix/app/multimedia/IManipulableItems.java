/*
 * Lets a page report selection mode, bucket level and the count of selected items.
 */
package com.dalralix.app.multimedia;

public interface IManipulableItems {

    void prepareGuiManipulableItems(boolean modoSeleccion, boolean isChild);

    void itemsSelected(int numberItemsSelected);
}
