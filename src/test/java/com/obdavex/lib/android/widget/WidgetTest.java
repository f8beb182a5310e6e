/*
 * Drives the button, image button, image view and square image view with made-up touch events,
 * clicks, draw calls and measure passes, and checks the results. The shared pressAndClick helper
 * lays a view out and follows its tint as a touch goes down, leaves, comes back and lifts. It then
 * checks that quick repeat clicks are dropped. Each test passes in a way to count the tinted
 * drawables and the total expected while pressed. The app context comes from LicensedTest.
 */
package com.obdavex.lib.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.obdavex.lib.android.LicensedTest;

import java.util.function.IntSupplier;

import org.junit.Test;

/**
 * The widgets, with real touch events and clicks.
 */
public class WidgetTest extends LicensedTest {

	/**
	 * Sends one event at (x, 10) straight to onTouchEvent, with down time and event time both 0.
	 */
	private static void touch(View view, int action, float x) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	/** Pressed inside, moved out, moved back in and let go; then two quick clicks and a late one. */
	private static int[] pressAndClick(View view, IntSupplier tinted, int all) throws InterruptedException {
		// The 100 by 50 bounds decide inside and outside: x 500 is outside, while x 100 on the
		// right edge still counts as inside.
		view.layout(0, 0, 100, 50);
		touch(view, MotionEvent.ACTION_DOWN, 10);
		assertEquals(all, tinted.getAsInt());
		touch(view, MotionEvent.ACTION_MOVE, 500);
		assertEquals(0, tinted.getAsInt());
		touch(view, MotionEvent.ACTION_MOVE, 100);
		assertEquals(all, tinted.getAsInt());
		touch(view, MotionEvent.ACTION_UP, 100);
		// Lifting clears every tint, even though the touch ended inside.
		assertEquals(0, tinted.getAsInt());

		// A one-element array lets the lambda change the count, since a captured local must be
		// effectively final.
		final int[] clicks = { 0 };
		view.setOnClickListener(v -> clicks[0]++);
		view.performClick();
		view.performClick();
		// The second click comes right after the first and is dropped.
		assertEquals(1, clicks[0]);
		Thread.sleep(5);
		view.performClick();
		// After 5 ms a third click is still dropped, so the default minimum gap between clicks is
		// more than 5 ms.
		assertEquals(1, clicks[0]);
		// The counter is returned so a test can keep counting after it changes the gap.
		return clicks;
	}

	@Test
	public void theButtonHighlightsWhilePressedInsideAndDropsAQuickSecondClick() throws Exception {
		VTButton button = new VTButton(app);
		Drawable background = new ColorDrawable(Color.WHITE);
		button.setBackground(background);
		// The supplier gives 1 while the background has a color filter, so the full count while
		// pressed is 1.
		int[] clicks = pressAndClick(button, () -> background.getColorFilter() == null ? 0 : 1, 1);
		button.setMultiClickMinTime(0);
		Thread.sleep(5);
		button.performClick();
		// With the minimum gap at 0, the click after 5 ms gets through and the count reaches 2.
		assertEquals(2, clicks[0]);
	}

	@Test
	public void theImageButtonTintsItsImageAndBackground() throws Exception {
		VTImageButton button = new VTImageButton(app);
		Drawable background = new ColorDrawable(Color.WHITE);
		button.setBackground(background);
		button.setImageDrawable(new ColorDrawable(Color.RED));
		// The button's own filter and the background's filter are both counted, so a full press
		// gives 2.
		pressAndClick(button, () -> (button.getColorFilter() == null ? 0 : 1) + (background.getColorFilter() == null ? 0 : 1), 2);

		// with neither image nor background there is nothing to tint
		VTImageButton bare = new VTImageButton(app);
		// Pressing a button with no drawables must not fail, and it leaves no filter.
		touch(bare, MotionEvent.ACTION_DOWN, 10);
		assertNull(bare.getColorFilter());
	}

	@Test
	public void theImageViewDrawsItsHighlightOverTheImage() {
		final int[] overlay = { 0 };
		// This canvas records the paint color of the last drawRect, so overlay shows what onDraw
		// painted on top.
		Canvas canvas = new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				overlay[0] = paint.getColor();
			}
		};
		VTImageView view = new VTImageView(app);
		view.onDraw(canvas);
		assertEquals(0, overlay[0]);
		view.setHighlight();
		view.onDraw(canvas);
		// 0x80000000 is black at half alpha.
		assertEquals(0x80000000, overlay[0]);
		// The reset makes sure the next check sees only what the draw after clearHighlight
		// records.
		overlay[0] = 0;
		view.clearHighlight();
		view.onDraw(canvas);
		assertEquals(0, overlay[0]);
	}

	@Test
	public void theSquareImageViewTakesTheSmallerSide() {
		VTSquareImageView view = new VTSquareImageView(app);
		// Both sides are exact, 400 wide and 450 high, so the smaller side, 400, becomes both
		// dimensions.
		view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(450, MeasureSpec.EXACTLY));
		assertEquals(400, view.getMeasuredWidth());
		assertEquals(400, view.getMeasuredHeight());

		// in a vertical list the height is unspecified
		view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// With an unspecified height the width alone decides, which again gives 400.
		assertEquals(400, view.getMeasuredHeight());
	}
}
