package com.brivenor.mygarage.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The sliding side menu of the main screens. Its first child is the menu (Drawer_Menu), its
 * second the screen. Closed, the menu is hidden and the screen fills the holder; opened, the menu
 * shows at the left and the screen moves right by the menu's width, so the menu takes the taps.
 */
public class SlideHolder extends FrameLayout
{
	private boolean opened = false;

	public SlideHolder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		getChildAt(0).setVisibility(GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (opened && getChildCount() > 1)
		{
			int offset = getChildAt(0).getMeasuredWidth();
			View content = getChildAt(1);
			content.layout(content.getLeft() + offset, content.getTop(),
					content.getRight() + offset, content.getBottom());
		}
	}

	public boolean isOpened()
	{
		return opened;
	}

	/**
	 * Opens the menu when it is closed and closes it when it is open.
	 */
	public void toggle()
	{
		opened = !opened;
		getChildAt(0).setVisibility(opened ? VISIBLE : GONE);
		requestLayout();
	}
}
