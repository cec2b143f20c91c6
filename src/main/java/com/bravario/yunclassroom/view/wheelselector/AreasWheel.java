/*
 * Builds a two-wheel province and city picker from a layout resource, filling both wheels from the
 * PickerManager singleton's area lists. The province wheel starts on the entry named 北京 and the
 * city wheel on that province's cities. Turning the province wheel loads the new province's cities
 * and moves the city wheel back to its first entry. The getters read the current selection
 * straight from the two wheels, so they reflect whatever the user last scrolled to.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.AreaInfo;

import java.util.List;

public class AreasWheel extends LinearLayout {
	private Context context;

	private WheelView provinceWheel;
	private WheelView cityWheel;

	private AreaWheelAdapter provinceAdapter;
	private AreaWheelAdapter cityAdapter;
	private OnWheelChangedListener provinceChangeListener;

	public int selectedIndex;

	public AreasWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		setupViews();
	}

	public AreasWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupViews();
	}

	public AreasWheel(Context context) {
		super(context);
		this.context = context;
		setupViews();
	}

	private void setupViews() {
		LayoutInflater.from(context).inflate(
				R.layout.wheelselector_province_city_selector_layout, this,
				true);

		provinceWheel = (WheelView) findViewById(R.id.wv_province);
		cityWheel = (WheelView) findViewById(R.id.wv_city);

		List<AreaInfo> provinceList = PickerManager.getInstance().getProvinces();
		// 默认显示北京的城市
		int currProvinceId = 1;
		int currProvinceIndex = 0;
		// Every entry is checked, so if several are named 北京 the last one wins; if none is, the id
		// stays 1 and the index stays 0.
		for (AreaInfo info : provinceList) {
			if (info.getName().equals("北京")) {
				currProvinceId = info.getId();
				currProvinceIndex = provinceList.indexOf(info);
			}
		}
		List<AreaInfo> cityList = PickerManager.getInstance().getCities(currProvinceId);

		provinceAdapter = new AreaWheelAdapter(context, provinceList);
		provinceWheel.setAdapter(provinceAdapter);
		provinceWheel.setCyclic(false);
		provinceWheel.setVisibleItems(5);
		provinceWheel.setCurrentItem(currProvinceIndex);

		cityAdapter = new AreaWheelAdapter(context, cityList);
		cityWheel.setAdapter(cityAdapter);
		cityWheel.setCyclic(false);
		cityWheel.setVisibleItems(5);

		provinceChangeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel's current item id is parsed as an integer province id, so a
				// non-numeric id throws NumberFormatException here.
				int provinceId = Integer.parseInt(wheel.getCurrentItemId());
				List<AreaInfo> cityList = PickerManager.getInstance().getCities(
						provinceId);
				cityAdapter.setItems(cityList);
				cityWheel.setAdapter(cityAdapter);
				// The city selection always restarts at the first city of the newly chosen
				// province.
				cityWheel.setCurrentItem(0);
			}
		};

		provinceWheel.addChangingListener(provinceChangeListener);
	}

	public Object getProvinceObj() {
		return provinceWheel.getCurrentItemObject();
	}

	public Object getCityObj() {
		return cityWheel.getCurrentItemObject();
	}

	/**
	 * Joins the two wheels' current display values with one space, province first.
	 */
	public String getArea() {
		return provinceWheel.getCurrentItemValue() + " "
				+ cityWheel.getCurrentItemValue();
	}

	public String getProvinceId() {
		return provinceWheel.getCurrentItemId();
	}

	public String getCityId() {
		return cityWheel.getCurrentItemId();
	}

}
