/*
 * Holds one shared Locale constant, language cs and country CZ.
 */
package cz.jalmevel.util;

import java.util.Locale;

/**
 * Locale utilities
 *
 */
public class Locales {

    public static final Locale CZECH = new Locale("cs", "CZ");

}
