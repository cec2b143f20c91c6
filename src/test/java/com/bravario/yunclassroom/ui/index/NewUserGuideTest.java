/*
 * Builds NewUserGuideActivity and checks that its pager and its indicator row both have eight
 * entries, one indicator per page. Tapping tv_into opens CountWebViewActivity with an https URL,
 * and tapping tv_guide_skip finishes the guide.
 */
package com.bravario.yunclassroom.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewUserGuideTest {
    @Test
    public void guideShowsEightPagesOpensHelpAndSkipCloses() {
        NewUserGuideActivity guide = Robolectric.buildActivity(NewUserGuideActivity.class).setup().get();
        assertEquals(8, ((ViewPager) guide.findViewById(R.id.in_viewpager)).getAdapter().getCount());
        assertEquals(8, ((LinearLayout) guide.findViewById(R.id.in_ll)).getChildCount());

        guide.findViewById(R.id.tv_into).performClick();
        Intent help = shadowOf(guide).getNextStartedActivity();
        assertEquals(CountWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("URL").startsWith("https://"));

        guide.findViewById(R.id.tv_guide_skip).performClick();
        assertTrue(guide.isFinishing());
    }
}
