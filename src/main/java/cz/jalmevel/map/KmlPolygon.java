package cz.jalmevel.map;

/**
 * A polygon placemark: a line placemark with a fill colour.
 */
public class KmlPolygon extends KmlPlacemark {

    /**
     * It is 0 until setFillColor is called, and is stored as given.
     */
    private int fillColor;

    public int getFillColor() {
            return fillColor;
    }

    public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
    }
}
