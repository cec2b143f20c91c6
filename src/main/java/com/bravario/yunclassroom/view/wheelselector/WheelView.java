/*
 * Draws a column of adapter texts around a centre row marked by two lines, scrolls it by finger
 * drags, and keeps the current index. Dragging adds to a pixel offset, which becomes whole-row
 * moves as it grows and is rounded to the nearest row on release. Every move goes through
 * setCurrentItem, which wraps or rejects indexes and notifies the changing listeners.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the middle row is the current item, dragging moves it by whole
 * rows (snapping on release), and the changing listeners hear every change of the current item.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	/**
	 * When true, indexes wrap past either end instead of stopping.
	 */
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private float lastY;
	/**
	 * Pixels the rows are dragged from rest, with positive meaning pulled down; it stays under one
	 * row during a drag and is 0 at rest.
	 */
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		// Each row is 36dp high, which is 108 px at density 3.
		itemHeight = (int) (36 * density);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Shrinking the item list pulls the index to the new last item without telling the
		// listeners.
		if (adapter != null && currentItem >= adapter.getItemCount()) {
			currentItem = Math.max(0, adapter.getItemCount() - 1);
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps any index into range; with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// A copy is walked so a listener may add or remove listeners while it runs; nothing
			// fires when the index is unchanged.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public String getCurrentItemId() {
		return adapter == null || adapter.getItemCount() == 0 ? null : adapter.getItemId(currentItem);
	}

	public String getCurrentItemValue() {
		return adapter == null || adapter.getItemCount() == 0 ? null : adapter.getItemText(currentItem);
	}

	public Object getCurrentItemObject() {
		return adapter == null || adapter.getItemCount() == 0 ? null : adapter.getItem(currentItem);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wanted size is six text sizes wide and visibleItems rows high, so 5 rows × 36dp gives
		// 180dp.
		int width = resolveSize((int) (textPaint.getTextSize() * 6), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemCount();
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		// One extra row on each side means a row sliding in from the edge is drawn too; with 5
		// visible rows this draws rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// Black only for the centred item at rest; every other row, and the centre row
			// mid-drag, is gray.
			textPaint.setColor(i == 0 && offset == 0 ? Color.BLACK : Color.GRAY);
			// Shifting by half the ascent plus descent centres the text vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Stops the parent, such as a scroll view, from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				// Whole rows dragged past the middle move the current item at once.
				int rows = (int) (offset / itemHeight);
				if (rows != 0) {
					// The cast truncates toward zero, so an 80 px pull down with 72 px rows moves
					// one row and leaves 8. Dragging down brings earlier items to the centre.
					offset -= rows * itemHeight;
					moveBy(-rows);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release the remainder is rounded to the nearest row: 40 of 72 px is 0.56 and
				// moves one more row, while 30 px snaps back.
				int snap = Math.round(offset / itemHeight);
				offset = 0;
				moveBy(-snap);
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void moveBy(int rows) {
		int count = adapter.getItemCount();
		int target = currentItem + rows;
		if (!cyclic) {
			// Without wrapping the target is clamped to the ends, so a long drag stops at the
			// first or last item.
			target = Math.max(0, Math.min(count - 1, target));
		}
		setCurrentItem(target);
	}
}
