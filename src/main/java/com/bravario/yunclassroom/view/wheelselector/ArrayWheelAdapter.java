/*
 * Exposes a plain String array to a wheel, one row per element, with no item objects or ids behind
 * the rows.
 */
package com.bravario.yunclassroom.view.wheelselector;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter implements WheelAdapter {
	
	private String[] values;
	
	/**
	 * Constructor
	 * @param args the items
	 */
    public ArrayWheelAdapter(String[] args) {
        this.values = args;
    }
    
    public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

    @Override
    public String getItemText(int index) {
        // Out-of-range indices such as -1 or the array length return null instead of throwing.
        if (index >= 0 && index < getItemCount()) {
        	String item = values[index];
            return item;
        }
        return null;
    }

	@Override
	public int getItemCount() {
		return values.length;
	}

	@Override
	public int getMaxLength() {
		return 7;
	}

	/**
	 * Plain strings carry no ids, so both the id and the item lookups return null for every index.
	 */
	@Override
	public String getItemId(int index) {
		return null;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}
}
