/*
 * Checks custom views inside a LoadPostActivity host. MyTextView must draw its text itself,
 * wrapped into lines that fit its width. LanTingTextView must keep the text it is given.
 * DialogControl.doShowDialog must show the caller's own dialog with the given content view.
 */
package com.miretix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.lanvavel.ncdt.activity.IndexActivity;
import com.lanvavel.ncdt.activity.LoadPostActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Activity host = Robolectric.buildActivity(LoadPostActivity.class).setup().get();

	@Test
	public void myTextViewDrawsItsTextWrappedToItsWidth() {
		// IndexActivity.scale is static, so it is set before the view is built and measured, and
		// it stays at 2 for later code in the same process.
		IndexActivity.scale = 2;
		String text = "城市导览带你走遍每一条老街和每一家小店，从早餐米粉到夜宵炒粉";
		MyTextView view = new MyTextView(host, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, text).build());
		view.setText(text);
		// Measuring at exactly 20 pixels wide forces this long text to wrap onto several lines.
		view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 20, 400);
		List<String> lines = new ArrayList<>();
		List<Float> widths = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		// A Canvas subclass records the string, measured width and paint colour of every drawText
		// call instead of drawing, so the view's line breaking can be inspected.
		view.draw(new Canvas(Bitmap.createBitmap(20, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String line, float x, float y, Paint paint) {
				lines.add(line);
				widths.add(paint.measureText(line));
				colors.add(paint.getColor());
			}
		});
		assertTrue(lines.size() > 1);
		// Joining the drawn lines must give back the whole text, so no character is lost or
		// repeated where a line breaks.
		assertEquals(text, String.join("", lines));
		for (float w : widths) {
			// Each drawn line must fit within the width minus 10, which here is 20 - 10 = 10
			// pixels.
			assertTrue(w <= view.getWidth() - 10);
		}
		assertEquals(Color.WHITE, (int) colors.get(0));
		// A view built with only a context starts with empty text.
		assertEquals("", new MyTextView(host).getText().toString());
	}

	@Test
	public void lanTingTextViewShowsItsText() {
		TextView view = new LanTingTextView(host);
		view.setText("兰亭");
		assertEquals("兰亭", view.getText().toString());
	}

	@Test
	public void dialogControlShowsTheCallersDialog() {
		Dialog dialog = new Dialog(host);
		View content = new TextView(host);
		// The anonymous DialogUI hands over the test's dialog, and its removeDialog dismisses it.
		DialogControl.doShowDialog(new DialogUI() {
			public Dialog getDialog() {
				return dialog;
			}

			public void removeDialog() {
				dialog.dismiss();
			}
		}, content, 300, 200);
		assertTrue(dialog.isShowing());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// The content view must become the first child of the dialog's android.R.id.content
		// container.
		assertSame(content, ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
	}
}
