/*
 * Robolectric tests of the wheel pickers. They cover the area picker keeping its city list in step
 * with the province, the plain wheel's bounds and cyclic wrap, and the date picker keeping the day
 * inside the chosen month. Each test moves wheels with setCurrentItem and reads the result back
 * through the picker's getters. So the pickers must react to selection changes at once, with no
 * scrolling or layout.
 */
package com.bravario.yunclassroom.view.wheelselector;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bravario.yunclassroom.entity.AreaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelSelectorTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void areaWheelStartsOnBeijingAndFollowsTheProvince() {
        AreasWheel wheel = new AreasWheel(activity);
        // A new area wheel selects the first province and its first city.
        assertEquals("北京 东城", wheel.getArea());
        assertEquals("1", wheel.getProvinceId());
        assertEquals("101", wheel.getCityId());

        WheelView provinces = (WheelView) wheel.findViewById(com.bravario.yunclassroom.R.id.wv_province);
        List<AreaInfo> list = PickerManager.getInstance().getProvinces();
        int guangdong = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals("广东")) {
                guangdong = i;
            }
        }
        // Moving the province wheel alone must reset the city to that province's first city.
        provinces.setCurrentItem(guangdong);

        assertEquals("广东 广州", wheel.getArea());
        assertEquals(String.valueOf(guangdong + 1), wheel.getProvinceId());
        // Ids follow list position: province id is index + 1, and the first city's id is province
        // id * 100 + 1. For example, Beijing at index 0 gives "1" and "101".
        assertEquals(String.valueOf((guangdong + 1) * 100 + 1), wheel.getCityId());
    }

    @Test
    public void wheelStopsAtItsEndsUnlessCyclic() {
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new ArrayWheelAdapter(new String[]{"a", "b", "c"}));
        // Index 5 lies outside 0..2 on a non-cyclic wheel, so the selection stays on "a".
        wheel.setCurrentItem(5);
        assertEquals("a", wheel.getCurrentItemValue());
        wheel.setCyclic(true);
        // Once cyclic, -1 wraps to the last item, "c".
        wheel.setCurrentItem(-1);
        assertEquals("c", wheel.getCurrentItemValue());
    }

    @Test
    public void dateWheelKeepsTheDayInsideTheMonth() {
        DateSelectorWheelView view = new DateSelectorWheelView(activity);
        // The three wheels sit in the LinearLayout at child 1, in year, month, day order.
        LinearLayout wheels = (LinearLayout) view.getChildAt(1);
        WheelView year = (WheelView) wheels.getChildAt(0);
        WheelView month = (WheelView) wheels.getChildAt(1);
        WheelView day = (WheelView) wheels.getChildAt(2);

        // The year wheel starts at 1900, so index 124 is 2024; day index 30 is the 31st.
        year.setCurrentItem(2024 - 1900);
        month.setCurrentItem(0);
        day.setCurrentItem(30);
        assertEquals("2024-01-31", view.getSelectedDate());

        month.setCurrentItem(1);
        // February 2024 is a leap month, so the day list shrinks to 29 and the selected 31st is
        // pulled back to the 29th.
        assertEquals(29, day.getAdapter().getItemCount());
        assertEquals("2024-02-29", view.getSelectedDate());

        // Changing only the year to 2023, which is not a leap year, pulls the day down again to
        // the 28th.
        year.setCurrentItem(2023 - 1900);
        assertEquals("2023-02-28", view.getSelectedDate());
    }
}
