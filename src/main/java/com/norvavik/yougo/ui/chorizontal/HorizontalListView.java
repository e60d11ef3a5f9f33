/*
 * Places every adapter item side by side in one row and scrolls by changing this view's horizontal
 * offset, clamped to the row's width. Adapter changes set dataChanged through the observer and
 * request a layout, and onLayout then rebuilds all children at full height. A move beyond the
 * touch slop drags the row, while a release without dragging clicks the child under the finger.
 * Child index equals adapter position throughout.
 */
package com.norvavik.yougo.ui.chorizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把adapter的每一项从左到右排开，手指左右拖动滚动，轻点一项触发item点击。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int selection = INVALID_POSITION;
	private boolean dataChanged;
	private float downX;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;

	// 数据变化时重新生成各项
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(selection);
	}

	@Override
	public void setSelection(int position) {
		selection = position;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout caused by neither new data nor a size change keeps the current children and
		// scroll offset.
		if (!dataChanged && !changed) {
			return;
		}
		dataChanged = false;
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			}
			addViewInLayout(child, -1, params, true);
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// scrollBy(0, 0) runs the clamp in scrollTo again against the new content width, pulling
		// the offset back if the row got shorter.
		scrollBy(0, 0);
	}

	// 滚动范围限制在第一项和最后一项之间
	@Override
	public void scrollTo(int x, int y) {
		// Example: content ending at 600 in a 480-wide view allows offsets 0 to 120. Content
		// narrower than the view gives a negative max, so the offset stays 0.
		int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
		super.scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// Only the whole-pixel part is scrolled and taken off lastX, so the fraction
				// carries over: lastX 100.0 with the finger at 97.6 gives dx 2 and lastX 98.0.
				int dx = (int) (lastX - ev.getX());
				scrollBy(dx, 0);
				lastX -= dx;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// 轻点：找到手指下的那一项
				int x = (int) ev.getX() + getScrollX();
				// The touch is shifted into content coordinates, the frame the children were laid
				// out in: with offset 120, a tap at 90 becomes 210 and hits the child spanning 200
				// to 400.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
