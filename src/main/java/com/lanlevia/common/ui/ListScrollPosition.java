/*
 * Saves a ListView's scroll place and puts it back once. saveScrollPosition must run first,
 * because it arms the flag that restoreScrollPosition needs; scrollList then clears the flag. A
 * position given through setSelectedPosition takes priority over the saved row and offset.
 */
package com.lanlevia.common.ui;

import android.view.View;
import android.widget.ListView;

import java.io.Serializable;

public class ListScrollPosition implements Serializable {
	private int selectedPosition = -1;
	private boolean restoreScrollPosition;
	private int topIndex;
	private int topOffset;

	private void scrollList(final ListView listView) {
		restoreScrollPosition = false;
		if (selectedPosition != -1) {
			listView.setSelection(selectedPosition);
			setSelectedPosition(-1);
			return;
		}
		listView.setSelectionFromTop(topIndex, topOffset);
	}

	public void restoreScrollPosition(final ListView listView) {
		if (restoreScrollPosition && listView != null) {
			// A height of zero means the list is not laid out yet, so the scroll waits until it
			// has been measured.
			if (listView.getHeight() > 0) {
				scrollList(listView);
			} else {
				ViewUtils.runWhenViewMeasured(listView, new Runnable() {
					@Override public void run() {
						scrollList(listView);
					}
				});
			}
		}
	}

	public void saveScrollPosition(ListView listView) {
		if (listView != null && listView.getHeight() != 0) {
			topIndex = listView.getFirstVisiblePosition();
			View childView = listView.getChildAt(0);
			// The offset is measured from the top padding so setSelectionFromTop puts the row back
			// at the same pixel; for example, a child top of 20 with padding 8 gives 12.
			topOffset = (childView != null) ? childView.getTop() - listView.getPaddingTop() : 0;
			restoreScrollPosition = true;
			// A selection that is off screen at save time is dropped, so the restore uses the
			// saved offset instead.
			if (listView.getFirstVisiblePosition() > selectedPosition || listView.getLastVisiblePosition() < selectedPosition) {
				selectedPosition = -1;
			}
		}
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
