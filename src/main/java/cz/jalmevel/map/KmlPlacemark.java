/*
 * Reads a KML document and turns its first Placemark into a KmlPolyline for a LineString or a
 * KmlPolygon for a Polygon. It fills in the id, coordinates and style found by the Placemark's
 * styleUrl. Coordinates are stored as latitude,longitude pairs, and KML colours are converted from
 * alpha-blue-green-red to Android ARGB. parse(File) wraps the stream parser and turns any failure
 * into a logged null.
 */
package cz.jalmevel.map;

import android.util.Log;

import cz.jalmevel.util.IOUtils;
import cz.jalmevel.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class KmlPlacemark {
	
	private static final String TAG = KmlPlacemark.class.getSimpleName();
	
    private long id;
    /**
     * Each row is {latitude, longitude}.
     */
    private float[][] coordinates;
    /**
     * ARGB colour, or 0 when the style gives none.
     */
    private int strokeColor;
    private float strokeWidth;

    public long getId() {
            return id;
    }

    public float[][] getCoordinates() {
            return coordinates;
    }

    public int getStrokeColor() {
            return strokeColor;
    }

    public float getStrokeWidth() {
            return strokeWidth;
    }

    public void setId(long id) {
            this.id = id;
    }

    public void setCoordinates(float[][] coordinates) {
            this.coordinates = coordinates;
    }

    public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
    }


/**
 * Returns null when the file is missing or anything in parsing throws. The error is logged with
 * the guid.
 */
public static KmlPlacemark parse(File kmlFile, long guid) {
		KmlPlacemark result = null;
		if (IOUtils.isFileExists(kmlFile)) {
			InputStream kmlFileInputStream = null;
			try {
				if (IOUtils.isFileExists(kmlFile)) {
					kmlFileInputStream = new BufferedInputStream(new FileInputStream(kmlFile));
					result = parse(kmlFileInputStream, guid);
				}
			} catch (Exception e) {
				Log.e(TAG, "Error loading KML, guid=" + guid + " file=" + kmlFile, e);
			} finally {
				// Runs on success and failure. The stream may still be null here.
				IOUtils.closeSilently(kmlFileInputStream);
			}
		}
		return result;
	}
    
    public static KmlPlacemark parse(InputStream kmlFileInputStream, long guid) throws Exception
    {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations to avoid external entity resolution, where the parser supports it
            try {
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                    // feature not supported by this parser
            }
            // Together with the DOCTYPE feature above, this stops entity references from being
            // expanded into the document.
            documentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            Document doc = documentBuilder.parse(kmlFileInputStream);
            Element kml = doc.getDocumentElement();

            // Only the first Placemark in the document is used.
            Element placemark = getFirstElement(kml, "Placemark");
            if (placemark == null)
                    throw new Exception("KML does not contain placemarks, guid=" + guid);

            String styleUrl = getProperty(placemark, "styleUrl");
            // Drops the first character, so "#line1" becomes "line1". A Placemark without styleUrl
            // throws here, and parse(File) turns that into null.
            styleUrl = styleUrl.substring(1);

            Element style = getStyleElement(kml, styleUrl);
            if (style == null)
            	throw new Exception("KML references invalid style, guid=" + guid + ", styleId=" + styleUrl);

            KmlPlacemark result = null;
            // LineString is checked first, so a Placemark holding both shapes becomes a polyline.
            Element lineString = getFirstElement(placemark, "LineString");
            if (lineString != null)
            {
                    KmlPolyline polyline = new KmlPolyline();
                    result = polyline;
                    polyline.setId(guid);
                    // Coordinates come from the first coordinates element anywhere under the
                    // Placemark.
                    polyline.setCoordinates(KmlPlacemark.getCoordinates(placemark));
                    polyline.setStrokeColor(KmlPlacemark.getStrokeColor(style));
                    polyline.setStrokeWidth(KmlPlacemark.getStrokeWidth(style));
                    
            }
            else
            {
                    Element polygon = getFirstElement(placemark, "Polygon");
                    if (polygon == null) {
            			throw new Exception("KML does not contain polyline or polygon, guid=" + guid);
                    }
                    KmlPolygon kmlPolygon = new KmlPolygon();
                    result = kmlPolygon;
                    kmlPolygon.setId(guid);
                    kmlPolygon.setCoordinates(KmlPlacemark.getCoordinates(placemark));
                    kmlPolygon.setFillColor(KmlPlacemark.getFillColor(style));
                    kmlPolygon.setStrokeColor(KmlPlacemark.getStrokeColor(style));
                    kmlPolygon.setStrokeWidth(KmlPlacemark.getStrokeWidth(style));
            }
            return result;
    }

    private static float[][] getCoordinates(Element placemark)
    {
            // KML separates coordinate tuples by any white space.
            String[] coordinatesText = getProperty(placemark, "coordinates").trim().split("\\s+");
            // Rows are allocated per token. The trim keeps a leading empty token out of the split,
            // and i counts only the rows actually filled.
            float[][] result = new float[coordinatesText.length][2];

            int i = 0;
            for (String line : coordinatesText)
            {
            	if(StringUtils.isNotEmpty(line)) {
	                // Each tuple must hold at least "lon,lat"; any altitude is ignored.
	                String[] row = line.split(",");
	
	                // coordinates start from longitude, we store coordinates starting by latitude
	                result[i][0] = Float.parseFloat(row[1]);
	                // For example, "14.42,50.08,0" becomes {50.08, 14.42}.
	                result[i][1] = Float.parseFloat(row[0]);
	                i++;
            	}
            }

            return result;
    }

    private static int getFillColor(Element style)
    {
            // A missing PolyStyle also gives 0, because getProperty accepts a null element.
            Element polyStyle = getFirstElement(style, "PolyStyle");
            String color = getProperty(polyStyle, "color");
            
            // A missing colour yields 0. The text is hex parsed through long, so 8-digit values
            // such as "ff0000ff" fit.
            if(color == null) {
            	return 0;
            } else {
            	return toArgb(Long.parseLong(color, 16));
            }
    }

    private static Element getFirstElement(Element kml, String name)
    {
            NodeList nodeList = kml.getElementsByTagName(name);
            // Only the first descendant with this tag is considered. If there is none, the result
            // is null.
            if (nodeList.getLength() > 0)
            {
                    Node node = nodeList.item(0);
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                            return (Element)node;
            }

            return null;
    }

    private static String getProperty(Element element, String name)
    {
    	if(element != null) {
            NodeList nodeList = element.getElementsByTagName(name);
            if (nodeList != null && nodeList.getLength() != 0)
            {
                    // Returns the text of the first descendant with the tag at any depth, not only
                    // a direct child.
                    return nodeList.item(0).getTextContent();
            }
    	}
        return null;
    }

    private static int getStrokeColor(Element style)
    {
            // A missing LineStyle or color gives 0, which is fully transparent in ARGB.
            Element lineStyle = getFirstElement(style, "LineStyle");
            String color = getProperty(lineStyle, "color");
            if(color == null) {
            	return 0;
            } else {
            	return toArgb(Long.parseLong(color, 16));
            }
    }

    private static float getStrokeWidth(Element style)
    {
            Element lineStyle = getFirstElement(style, "LineStyle");
            String width = getProperty(lineStyle, "width");
            // The default width is 1.
            return width == null ? 1f : Float.parseFloat(width);
    }

    /**
     * KML gives a colour as alpha, blue, green, red; Android wants alpha, red, green, blue.
     */
    private static int toArgb(long abgr)
    {
            // For example, KML "ff0000ff" (opaque red) gives 0xff000000 | 0x00ff0000 | 0x00, which
            // is 0xffff0000, Android opaque red. Alpha and green keep their places, while red and
            // blue swap.
            return (int) ((abgr & 0xff00ff00L) | ((abgr & 0xffL) << 16) | ((abgr >> 16) & 0xffL));
    }

    private static Element getStyleElement(Element kml, String styleUrl)
    {
            NodeList nodeList = kml.getElementsByTagName("Style");
            for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if (node.getNodeType() != Node.ELEMENT_NODE)
                            continue;

                    // Every Style scanned before the match must carry an id attribute, otherwise
                    // getNamedItem yields null and this throws.
                    String id = node.getAttributes().getNamedItem("id").getTextContent();
                    if (id.equals(styleUrl))
                            return (Element)node;
            }

            return null;
    }

}
