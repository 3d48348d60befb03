/*
 * Stands for a parsed KML LineString and adds nothing to KmlPlacemark's id, coordinates and
 * stroke.
 */
package cz.jalmevel.map;

public class KmlPolyline extends KmlPlacemark {
}
