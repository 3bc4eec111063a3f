/*
 * Switches between the content and a right-hand menu by translating the content. Direct calls and
 * swipes on views registered with setScrollEvent both drive the switch, and both read and write
 * the one flag isRightLayoutVisible. onFinishInflate must run before anything else, because it
 * looks up the menu and content by id. setViewShadowColor must be called before either scroll
 * method, since both change the shadow view's visibility.
 */
package com.velnerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnerel.activity.R;

/**
 * Holds the content and the right menu. The menu lies under the content at the right edge, and
 * showing it slides the content left by the menu's width. Only the right menu is used.
 */
public class BidirSlidingLayout extends RelativeLayout implements View.OnTouchListener {
	// 手指滑动超过这个距离(dp)才切换菜单，短于它的算点击
	private static final int SWIPE_DISTANCE = 50;

	private View rightMenu;
	private View content;
	private View shadowView;
	private boolean isRightLayoutVisible;
	private float xDown;

	public BidirSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rightMenu = findViewById(R.id.right_menu);
		content = findViewById(R.id.content);
	}

	/**
	 * A horizontal swipe on view opens the right menu (leftward) or closes it (rightward).
	 */
	public void setScrollEvent(View view) {
		view.setOnTouchListener(this);
	}

	public void setViewShadowColor(View view) {
		shadowView = view;
	}

	public void setDisplayMetricsWidth(int width) {
		// Only the layout params change, so the new width takes effect at the next layout pass.
		content.getLayoutParams().width = width;
	}

	public boolean isRightLayoutVisible() {
		return isRightLayoutVisible;
	}

	public void scrollToRightMenu() {
		rightMenu.setVisibility(View.VISIBLE);
		// The translation equals the menu's layout width, which uncovers exactly the menu. For
		// example, a 1080 px screen with a menu of width - width / 5 shifts the content by -864
		// px.
		content.setTranslationX(-rightMenu.getLayoutParams().width);
		shadowView.setVisibility(View.VISIBLE);
		isRightLayoutVisible = true;
	}

	public void scrollToContentFromRightMenu() {
		content.setTranslationX(0);
		// INVISIBLE hides the menu but keeps its layout space, while the shadow goes GONE.
		rightMenu.setVisibility(View.INVISIBLE);
		shadowView.setVisibility(View.GONE);
		isRightLayoutVisible = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			xDown = event.getRawX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Pixels are converted to dp by dividing by density. For example, a swipe from 300 to
			// 50 px at density 1 gives -250 dp, which is past -50, so a closed menu opens.
			float distance = (event.getRawX() - xDown) / getResources().getDisplayMetrics().density;
			// Each direction acts only from the opposite state, so repeated swipes the same way do
			// nothing.
			if (distance < -SWIPE_DISTANCE && !isRightLayoutVisible) {
				scrollToRightMenu();
			} else if (distance > SWIPE_DISTANCE && isRightLayoutVisible) {
				scrollToContentFromRightMenu();
			}
		}
		// 不拦截，列表的滚动和点击照常
		return false;
	}
}
