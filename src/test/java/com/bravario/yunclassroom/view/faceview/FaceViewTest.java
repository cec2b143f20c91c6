/*
 * Robolectric tests of the face panel. The first test shows that tapping a face inserts its text
 * code, with an image over it, at the linked EditText's cursor. The second shows that the button
 * given to the panel toggles its visibility. The first test reaches into the panel's views by
 * position: the pager is child 0, and a page is built through the pager's adapter. It then clicks
 * a grid cell directly, with no layout or touch input.
 */
package com.bravario.yunclassroom.view.faceview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceViewTest {

    @Test
    public void tappedFaceGoesIntoTheTextAtTheCursorAsItsCodeAndImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        edit.setText("ab");
        // The cursor sits between "a" and "b", so the face is inserted at index 1.
        edit.setSelection(1);
        FaceView faceView = new FaceView(activity);
        faceView.setEdit(edit);

        ViewPager pager = (ViewPager) faceView.getChildAt(0);
        // Builds page 0 through the adapter so that the test holds the GridView the adapter
        // returns.
        GridView page = (GridView) ((FacePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        View cell = page.getAdapter().getView(3, null, page);
        // The cell at position 3 yields the code "/e003", as the next assertion shows.
        page.performItemClick(cell, 3, 3);

        assertEquals("a/e003b", edit.getText().toString());
        ImageSpan[] spans = edit.getText().getSpans(0, edit.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, ((Spanned) edit.getText()).getSpanStart(spans[0]));
        // The span runs from 1 to 6, exactly the five characters of "/e003", so the image covers
        // the code and nothing else.
        assertEquals(6, ((Spanned) edit.getText()).getSpanEnd(spans[0]));
    }

    @Test
    public void buttonShowsAndHidesThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceView faceView = new FaceView(activity);
        // The panel starts hidden, so the first click must show it and the second hide it again.
        faceView.setVisibility(View.GONE);
        View button = new View(activity);
        faceView.setBtnView(button);
        button.performClick();
        assertEquals(View.VISIBLE, faceView.getVisibility());
        button.performClick();
        assertEquals(View.GONE, faceView.getVisibility());
    }
}
