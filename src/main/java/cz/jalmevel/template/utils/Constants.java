package cz.jalmevel.template.utils;

/**
 * Build mode constant
 * 
 */
public class Constants
{
	/** If RELESE_MODE is false, purposes of the application are only for DEVELOPERS. Style of the app should be according to developers too, e.i. log mesages etc. */
	public static final boolean RELEASE_MODE = false;
}
