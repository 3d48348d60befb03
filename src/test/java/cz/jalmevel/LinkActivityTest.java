/*
 * Checks LinkActivity and the HTML helpers under Robolectric. The activity must finish right after
 * creation, HTML must become text with clickable link spans, and list tags must come out as marked
 * lines, both through HtmlExtended.fromHtml and when ListTagHandler is given its open and close
 * calls by hand.
 */
package cz.jalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import cz.jalmevel.widget.HtmlExtended;
import cz.jalmevel.widget.ListTagHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

	@Test
	public void linkActivityFinishesAfterItsLaunchWhetherOrNotTheLinkIsWhole() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://host/page"));
		// Finishing is checked once with a view intent that carries a link and once with a bare
		// intent that has no data, so the activity closes in both cases.
		assertTrue(Robolectric.buildActivity(LinkActivity.class, link).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(LinkActivity.class, new Intent()).create().get().isFinishing());
	}

	@Test
	public void htmlBecomesClickableText() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		LinkActivity.clickableHtmlIntoTextView(view, "see <a href='http://example.com'>here</a>");
		assertEquals("see here", view.getText().toString());
		assertEquals("http://example.com", ((Spanned) view.getText()).getSpans(0, 8, URLSpan.class)[0].getURL());
		assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);

		TextView empty = new TextView(RuntimeEnvironment.getApplication());
		// Input of only a space leaves the view with empty text and no movement method, so nothing
		// is made clickable.
		LinkActivity.clickableHtmlIntoTextView(empty, " ");
		assertEquals("", empty.getText().toString());
		assertNull(empty.getMovementMethod());
	}

	@Test
	public void listItemsComeOutOnTheirOwnLinesMarked() {
		CharSequence text = HtmlExtended.fromHtml("<p>Intro</p><ul><li>One</li><li>Two</li></ul><ol><li>First</li></ol><img src='a.png'/>");
		// Splitting on runs of newlines drops the blank lines that paragraph and list blocks
		// leave, which gives Intro plus one line per item.
		String[] lines = text.toString().split("\n+");
		assertEquals("Intro", lines[0]);
		Spanned spanned = (Spanned) text;
		for (int i = 1; i < lines.length; i++) {
			int start = text.toString().indexOf(lines[i]);
			// Items from the unordered list and from the ordered list must each carry exactly one
			// BulletSpan over their own text.
			assertTrue(lines[i], spanned.getSpans(start, start + lines[i].length(), BulletSpan.class).length == 1);
		}
		// The four lines are the intro and three items, so the image adds no line.
		assertEquals(4, lines.length);
		// an image is dropped up to its own end, not up to a later self-closed tag
		assertEquals("Before After", HtmlExtended.fromHtml("Before <img src='a.png'/>After<br/>").toString());
	}

	@Test
	public void listTagHandlerMarksItemsOfTheListsItIsGiven() {
		android.text.SpannableStringBuilder out = new android.text.SpannableStringBuilder("Intro");
		ListTagHandler handler = new ListTagHandler();
		handler.handleTag(true, "ol", out, null);
		handler.handleTag(true, "li", out, null);
		out.append("First");
		handler.handleTag(false, "li", out, null);
		// The second item is still open when the nested list starts, and the inner item is closed
		// only by its list's end tag. Each item still starts on its own line, numbered in the ol
		// and bulleted in the nested ul.
		handler.handleTag(true, "li", out, null);
		out.append("Second");
		handler.handleTag(true, "ul", out, null);
		handler.handleTag(true, "li", out, null);
		out.append("Inner");
		handler.handleTag(false, "ul", out, null);
		handler.handleTag(false, "ol", out, null);
		assertEquals("Intro\n1. First\n2. Second\n\u2022 Inner", out.toString());
	}
}
