/*
 * Reads and writes Bundle and Intent extras, treating a null Bundle, Intent or key as absent
 * instead of failing. Getters for primitives take a default, while the upper-case variants such as
 * getINT and getLONG return null when the key is missing, so absence can be told apart from a
 * stored zero or false. Each Intent overload ends in the Bundle overload through getExtras, so a
 * null Intent, or one without extras, yields the default or null. putLONG, putInteger and
 * putBOOLEAN remove the key when given null, so the matching getter then returns null.
 */
package cz.jalmevel.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * utility class for extracting data from {@link Bundle}s and {@link Intent}s
 * 
 */
public class B
{

	// EXTRACTS INTS

	public static int getInt(Bundle b, String key, final int defaultValue)
	{
		if (b != null)
		{
			// The default covers both a missing key and a null bundle, so a stored value equal to
			// the default cannot be told apart from absence.
			return b.getInt(key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static int getInt(Intent i, String key, final int defaultValue)
	{
		if (i != null)
		{
			// getExtras is null for an Intent without extras, which the Bundle overload turns into
			// defaultValue.
			return getInt(i.getExtras(), key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static Integer getINT(Bundle b, String key)
	{
		// containsKey is checked because Bundle.getInt returns 0 for a missing key; here a missing
		// key gives null while a stored 0 gives 0.
		if (b == null || !b.containsKey(key))
		{
			return null;
		} else
		{
			return b.getInt(key);
		}
	}

	public static Integer getINT(Intent i, String key)
	{
		if (i == null)
		{
			return null;
		}
		return getINT(i.getExtras(), key);
	}

	// EXTRACT FLOATS

	public static float getFloat(Bundle b, String key, final float defaultValue)
	{
		if (b != null)
		{
			return b.getFloat(key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static float getFloat(Intent i, String key, final float defaultValue)
	{
		if (i != null)
		{
			return getFloat(i.getExtras(), key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static Float getFLOAT(Bundle b, String key)
	{
		if (b == null || !b.containsKey(key))
		{
			return null;
		} else
		{
			return b.getFloat(key);
		}
	}

	public static Float getFLOAT(Intent i, String key)
	{
		if (i == null)
		{
			return null;
		}
		return getFLOAT(i.getExtras(), key);
	}
	
    // BUNDLE

    public static Bundle getBundle(Bundle b, String key) {
        if (b == null) {
            return null;
        } else {
            return b.getBundle(key);
        }
    }

    public static Bundle getBundle(Intent i, String key) {
        if (i == null) {
            return null;
        } else {
            return getBundle(i.getExtras(), key);
        }
    }    
    /**
     * A null bundle or key is silently ignored; a null bb is stored as given.
     */
    public static void putBundle(Bundle b, String key, Bundle bb) {
        if (b == null)
            return;
        if (key==null)
            return;
        b.putBundle(key, bb);
    }  

	// EXTRACT LONGS AS primitive long
	public static long getLong(Bundle b, String key, final long defaultValue)
	{
		if (b != null)
		{
			return b.getLong(key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static long getLong(Intent i, String key, final long defaultValue)
	{
		if (i != null)
		{
			return getLong(i.getExtras(), key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	// EXTRACT LONGS AS Long - WRAPPED VALUE
	public static Long getLONG(Bundle b, String key)
	{
		if (b == null || !b.containsKey(key))
		{
			return null;
		} else
		{
			return b.getLong(key);
		}
	}

	public static Long getLONG(Intent i, String key)
	{
		if (i == null)
		{
			return null;
		}
		return getLONG(i.getExtras(), key);
	}
	
    public static void putLONG(Bundle b, String key, Long val) {
        if (b == null)
            return;
        if (key==null)
            return;
        if (val==null)
        {
            // Removing rather than storing keeps getLONG returning null for this key, as if it had
            // never been set.
            b.remove(key);
        }
        else
        {
            b.putLong(key, val);
        }
    }	
	
	public static void putLong(Bundle b, String key, long val) {
		if (b == null)
			return;
		if (key==null)
			return;
		b.putLong(key, val);
	}
	
	public static void putInteger(Bundle b, String key, Integer val) {
		if (b == null)
			return;
		if (key==null)
			return;
		if (val==null)
			b.remove(key);
		else
			b.putInt(key, val);
	}
	public static void putInt(Bundle b, String key, int val) {
		if (b == null)
			return;
		if (key==null)
			return;
		b.putInt(key, val);
	}		
	
	public static void putString(Bundle b, String key, String val) {
		if (b == null)
			return;
		if (key==null)
			return;
		// Unlike putLONG, a null val is stored under the key instead of removing it;
		// getString(Bundle, key) returns null either way.
		b.putString(key, val);
	}

	// EXTRACTS STRINGS

	public static String getString(Bundle b, String key, final String defaultValue)
	{
		if (b != null)
		{
			// The stored string comes first in the array handed to EmptinessChecker.nvl and the
			// default second; b.getString(key) gives null when the key is absent.
			return EmptinessChecker.nvl(new String[]{b.getString(key), defaultValue});
		} else
		{
			return defaultValue;
		}
	}

	public static String getString(Intent i, String key, final String defaultValue)
	{
		if (i != null)
		{
			return getString(i.getExtras(), key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static String getString(Bundle b, String key)
	{
		if (b == null)
		{
			return null;
		} else
		{
			return b.getString(key);
		}
	}

	public static String getString(Intent i, String key)
	{
		if (i == null)
		{
			return null;
		} else
		{
			return getString(i.getExtras(), key);
		}
	}

	// GET BOOLEANS

	public static boolean getBoolean(Bundle b, String key, final boolean defaultValue)
	{
		if (b != null)
		{
			return b.getBoolean(key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static boolean getBoolean(Intent i, String key, final boolean defaultValue)
	{
		if (i != null)
		{
			return getBoolean(i.getExtras(), key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static Boolean getBOOLEAN(Bundle b, String key)
	{
		if ((b == null) || !b.containsKey(key))
		{
			return null;
		} else
		{
			// Only reached when the key exists, so false here means a stored false.
			return b.getBoolean(key);
		}
	}

	public static Boolean getBOOLEAN(Intent i, String key)
	{
		if (i == null)
		{
			return null;
		} else
		{
			return getBOOLEAN(i.getExtras(), key);
		}
	}
	public static void putBOOLEAN(Bundle b, String key, Boolean val) {
        if (b == null)
            return;
        if (key==null)
            return;
        if (val==null)
        {
            b.remove(key);
        }
        else
        {
            b.putBoolean(key, val);
        }
    }
	public static void putBoolean(Bundle b, String key, boolean val) {
		if (b == null)
		{
			return;
		}
		if (key==null)
		{
			return;
		}
		b.putBoolean(key, val);
	}

	// SERIALIZABLE

	@SuppressWarnings("unchecked")
	public static <T> T getSerializable(Bundle b, String key)
	{
		if (b == null)
		{
			return null;
		} else
		{
			// The cast is unchecked and erased, so a value of the wrong type fails with
			// ClassCastException only where the caller assigns or uses it.
			return (T) b.getSerializable(key);
		}
	}

	public static <T> T getSerializable(Intent i, String key)
	{
		if (i == null)
		{
			return null;
		} else
		{
			return getSerializable(i.getExtras(), key);
		}
	}
	
	public static void putSerializable(Bundle b, String key, Serializable s) {
		if (b == null)
		{
			return;
		}
		if (key == null)
		{
			return;
		}
		b.putSerializable(key, s);
	}
	
	
	// PARCEABLE
	public static <T> T getParcelable(Bundle b, String key)
	{
		if (b == null)
		{
			return null;
		} else
		{
			return (T) b.getParcelable(key);
		}
	}
	public static <T> T getParcelable(Intent i, String key)
	{
		if (i == null)
		{
			return null;
		} else
		{
			return getParcelable(i.getExtras(), key);
		}
	}
	public static void putParcelable(Bundle b, String key, Parcelable s) {
		if (b == null)
		{
			return;
		}
		if (key == null)
		{
			return;
		}
		// As with the other put methods, a null s is stored as given; only a null bundle or key is
		// skipped.
		b.putParcelable(key, s);
	}

	
	// DATES
	public static Date getDateFromTimestamp(Bundle b, String key, final Date def)
	{
		if (b != null)
		{
			// -1 marks a missing key, so any negative stored value counts as absent too: a stored
			// -5 returns def, while 0 gives the epoch date.
			long t = b.getLong(key, -1);

			if (t >= 0)
			{
				return new Date(t);
			} else
			{
				return def;
			}

		} else
		{
			return def;
		}

	}

	public static Date getDateFromTimestamp(Intent i, String key, final Date defaultValue)
	{
		if (i != null)
		{
			return getDateFromTimestamp(i.getExtras(), key, defaultValue);
		} else
		{
			return defaultValue;
		}
	}

	public static Date getDateFromTimestamp(Bundle b, String key)
	{
		// Passing null as the default means a missing or negative timestamp yields null.
		return getDateFromTimestamp(b, key, null);
	}

	public static Date getDateFromTimestamp(Intent i, String key)
	{
		return getDateFromTimestamp(i, key, null);
	}
}
