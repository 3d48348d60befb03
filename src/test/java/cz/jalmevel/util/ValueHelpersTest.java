/*
 * Pins down how small value helpers treat missing, null and blank input. The tests cover defaults
 * for extras read from a Bundle or Intent, emptiness checks, first non-empty values, number
 * formatting, null-aware equality and e-mail validation.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.validation.Validation;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueHelpersTest {

	@Test
	public void extrasComeBackWithTheirDefaults() {
		Bundle bundle = new Bundle();
		bundle.putString("name", "value");
		bundle.putString("blank", " ");
		bundle.putInt("zero", 0);
		bundle.putLong("time", 1000L);

		assertEquals("value", B.getString(bundle, "name", "default"));
		assertEquals("", B.getString(bundle, "missing", ""));
		// A blank string counts as absent, so the default wins; a null Intent also gives the
		// default.
		assertEquals("default", B.getString(bundle, "blank", "default"));
		assertEquals("default", B.getString((Intent) null, "name", "default"));
		// A stored 0 comes back as 0 and a missing key as null, which keeps zero apart from
		// absent.
		assertEquals(Integer.valueOf(0), B.getINT(bundle, "zero"));
		assertNull(B.getINT(bundle, "missing"));
		assertEquals(7, B.getInt(new Intent(), "missing", 7));
		assertEquals(new Date(1000L), B.getDateFromTimestamp(bundle, "time"));
		assertNull(B.getDateFromTimestamp(bundle, "missing"));
		// Storing null under an existing key makes the later read give null rather than the old
		// 1000.
		B.putLONG(bundle, "time", null);
		assertNull(B.getLONG(bundle, "time"));
	}

	@Test
	public void emptinessAndFirstValues() {
		assertTrue(EmptinessChecker.isEmpty(null));
		// Blank strings, empty arrays and empty collections count as empty. An array holding one
		// empty string does not, and neither does the number 0.
		assertTrue(EmptinessChecker.isEmpty(" "));
		assertTrue(EmptinessChecker.isEmpty(new String[0]));
		assertTrue(EmptinessChecker.isEmpty(new ArrayList<String>()));
		assertFalse(EmptinessChecker.isEmpty(new String[] {""}));
		assertFalse(EmptinessChecker.isEmpty(0));
		assertTrue(EmptinessChecker.isAllNotEmpty("a", 1));
		assertFalse(EmptinessChecker.isAllNotEmpty("a", ""));
		assertTrue(EmptinessChecker.isOneNotEmpty(null, "a"));
		assertFalse(EmptinessChecker.isOneNotEmpty(null, ""));
		// nvl skips null and blank values and returns the first non-empty one, "b"; with nothing
		// non-empty, the result is the empty string.
		assertEquals("b", EmptinessChecker.nvl(null, " ", "b", "c"));
		assertEquals("", EmptinessChecker.nvl(null, ""));

		assertEquals("x", NVL.nvl(null, "x"));
		assertEquals(5, NVL.intValue(null, 5));
		// nevl treats a blank first value as missing, and nvl with two nulls gives an empty string
		// rather than null.
		assertEquals("a", StringUtils.nevl(" ", "a"));
		assertEquals("", StringUtils.nvl(null, null));
		// Two nulls compare equal, but null against a value does not.
		assertTrue(Comparer.eq(null, null));
		assertFalse(Comparer.eq("a", null));
		assertTrue(Comparer.eq("a", "a"));
	}

	@Test
	public void numberFormatsAndEmails() {
		// Formatting 3.14159 with FMT_NUMBER_FLOAT gives "3.14", and a null number formats as an
		// empty string.
		assertEquals("3.14", StringUtils.fmtNumber(3.14159, StringUtils.FMT_NUMBER_FLOAT));
		assertEquals("12", StringUtils.fmtNumber(12L, StringUtils.FMT_NUMBER_INT));
		assertEquals("", StringUtils.fmtNumber((Integer) null, StringUtils.FMT_NUMBER_INT));
		// Trimming strips the outer spaces and the trailing newline but keeps the inner space.
		assertEquals("a b", StringUtils.trim((CharSequence) " a b \n").toString());

		assertTrue(Validation.isEmail("info@example.com"));
		assertFalse(Validation.isEmail("info.example.com"));
		// A blank string is not an address.
		assertFalse(Validation.isEmail(" "));
	}
}
