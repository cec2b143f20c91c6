package com.bravario.yunclassroom.view.wheelselector;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemCount();


    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item or null
     */
    Object getItem(int index);

    /**
     * Gets a wheel item text by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItemText(int index);


    /**
     * Gets max length
     *
     * @return the max length of item
     */
    int getMaxLength();


    /**
     * Gets a wheel item id by index.
     *
     * @param index the item index
     * @return the wheel item id or null
     */
    String getItemId(int index);
}
