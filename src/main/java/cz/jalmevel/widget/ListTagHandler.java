package cz.jalmevel.widget;

import android.text.Editable;
import android.text.Html;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.XMLReader;

/**
 * Handles the list tags that the platform's Html leaves to its tag handler: each list item starts
 * on its own line, marked with a bullet in an unordered list and with its number in an ordered
 * one.
 */
public class ListTagHandler implements Html.TagHandler {

	/**
	 * One entry a list being read: -1 for an unordered list, else the last item number given.
	 */
	private final Deque<Integer> lists = new ArrayDeque<>();

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
			if (opening) {
				// An ordered list starts at 0 so that its first item shows "1."; -1 marks an
				// unordered one.
				lists.push(tag.equalsIgnoreCase("ol") ? 0 : -1);
			} else if (!lists.isEmpty()) {
				lists.pop();
			}
		} else if (tag.equalsIgnoreCase("li") && opening) {
			// Breaks the line only when the text does not already end in one, so items get no
			// blank line between them.
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append('\n');
			}
			// An item outside any list gets a bullet. The pop and push keep the nesting depth
			// unchanged.
			int number = lists.isEmpty() ? -1 : lists.pop();
			if (number < 0) {
				output.append("\u2022 ");
			} else {
				output.append(String.valueOf(++number)).append(". ");
			}
			lists.push(number);
		}
	}
}
