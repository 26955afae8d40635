/*
 * Converts tracking data to and from GPX XML text. fromTrackList builds the document by string
 * concatenation: a metadata block with app version, device name, SDK level, package name,
 * generation time and track affinity, then one trkpt per track item carrying position, elevation,
 * time and accuracy/battery extensions. toTrackList parses a GPX string with a DOM parser that has
 * namespaces and validation turned off, reads the lat, lon and first time child of every trkpt,
 * and records the earliest and latest times as the list's start and end. The private helpers
 * supply device and app details and escape text before it is placed inside elements.
 */
package com.allefen.core_virtual.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GpxUtils {

    /**
     * Returns the model alone when it already begins with the manufacturer, so the name is not
     * repeated: manufacturer "Acme" with model "Acme X1" gives "Acme X1", while model "X1" gives
     * "Acme X1".
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Formats as "versionName (versionCode)". From API 28 the long version code is read, and below
     * that the int field is used. If the package lookup fails, an empty string is returned, so the
     * metadata name ends with only its fixed prefix.
     */
    private static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return pInfo.versionName + " (" + pInfo.getLongVersionCode() + ")";
            } else {
                return pInfo.versionName  + " (" + pInfo.versionCode + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static String getDeviceVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Escapes text for element content. &, < and > become entities, and other printable ASCII
     * passes through unchanged. Control characters below 0x20, other than tab, CR and LF, become a
     * U+FFFD reference. Every other accepted code point is written as a hex character reference,
     * so the output is pure ASCII. Quotes are not escaped, so the result belongs in element text,
     * not in attribute values.
     */
    private static String encodeXML(CharSequence xml) {
        StringBuilder out = new StringBuilder();

        int len = xml.length();
        for (int i = 0; i < len; i += 1) {
            int c = xml.charAt(i);
            // Check for surrogate
            if (c >= 0xD800 && c <= 0xDBFF && i + 1 < len) {
                // Joins a high surrogate with the next char into one code point and moves i past
                // both. For example, 0xD83D followed by 0xDE00 gives 0x10000 + (0x3D << 10) +
                // 0x200 = 0x1F600, which is written as &#x1f600;.
                c = 0x10000 + ((xml.charAt(i) - 0xD800) << 10) + (xml.charAt(++i) & 0x3FF);
            }

            if (c < 0x80) {  // ASCII range: test most common case first
                if ((c < 0x20) && (c != '\t') && (c != '\r') && (c != '\n')) {
                    // Illegal XML character, even encoded. Replace.
                    out.append("&#xfffd;");
                } else {
                    switch (c) {
                        case '&':
                            out.append("&amp;");
                            break;
                        case '<':
                            out.append("&lt;");
                            break;
                        case '>':
                            out.append("&gt;");
                            break;
                        default:
                            out.append((char) c);
                    }
                }
            } else if ((c >= 0xD800 && c <= 0xDFFF) || c == 0xFFFE || c == 0xFFFF) {
                // Illegal XML character, even encoded. Replace.
                out.append("&#xfffd;");
            } else {
                // Handles every code point from 0x80 up that was not replaced above, for example é
                // (0xE9), which becomes &#xe9;.
                out.append("&#x").append(Integer.toHexString(c)).append(';');
            }
        }
        return out.toString();
    }


    public static String fromTrackList(CVTrackList trackList, Context context) {
        StringBuilder builder = new StringBuilder();
        // The pattern prints a literal Z, so the formatter must use the UTC zone for that suffix
        // to hold. A moment at 14:30 local time in UTC+2 is written as 12:30:00.000Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        builder.append("<gpx xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\" ");
        builder.append("xmlns=\"http://www.topografix.com/GPX/1/1\" ");
        builder.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        builder.append("creator=\"Examplesoft/Racetimer\" version=\"1.0\">");
        builder.append("<metadata>");
        builder.append("<name>Examplesoft Tracking Services - Android ");
        builder.append(getAppVersion(context));
        builder.append("</name>");
        builder.append("<device_info>");
        builder.append(encodeXML(getDeviceName()));
        builder.append("</device_info>");
        builder.append("<device_version>");
        builder.append(encodeXML(getDeviceVersion()));
        builder.append("</device_version>");
        builder.append("<package>");
        builder.append(encodeXML(getPackageName(context)));
        builder.append("</package>");
        builder.append("<author><name>Examplesoft Tracking Services - Android</name></author>");
        builder.append("<time>");
        builder.append(sdf.format(new Date()));
        builder.append("</time>");
        // A null trackList still yields a complete gpx document, with metadata only and no
        // affinity or track.
        if (trackList != null) {
            builder.append("<track_affinity>");
            builder.append(trackList.getAffinity());
            builder.append("</track_affinity>");
        }
        builder.append("</metadata>");

        // The trk element is written only when at least one item exists. An empty item list gives
        // a document with metadata only.
        if (trackList != null && trackList.getItems() != null && trackList.getItems().size() > 0) {
            builder.append("<trk>");
            builder.append("<name>Virtual Race</name>");
            builder.append("<trkseg>");

            // One UTC calendar is reused for every point. It turns each item's epoch milliseconds
            // into a Date, which is formatted with the same UTC pattern as the metadata time.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            for (CVTrackItem item : trackList.getItems()) {
                calendar.setTimeInMillis(item.getUtc_time());
                builder.append("<trkpt lat=\"");
                builder.append(item.getLat());
                builder.append("\" lon=\"");
                builder.append(item.getLon());
                builder.append("\">");
                builder.append("<ele>");
                builder.append(item.getElevation());
                builder.append("</ele>");
                builder.append("<time>");
                builder.append(sdf.format(calendar.getTime()));
                builder.append("</time>");
                builder.append("<extensions>");
                builder.append("<accuracy>");
                builder.append(item.getAccuracy());
                builder.append("</accuracy>");
                builder.append("<battery>");
                builder.append(item.getBattery());
                builder.append("</battery>");
                builder.append("</extensions>");
                builder.append("</trkpt>");
            }

            builder.append("</trkseg>");
            builder.append("</trk>");
        }

        builder.append("</gpx>");
        return builder.toString();
    }

    /**
     * Scans only the direct children of the trkpt for the first element named time. It tries the
     * literal-Z UTC pattern first, then the pattern with a numeric offset such as +0200. It
     * returns null when there is no time child or neither pattern parses. A time without
     * milliseconds, such as 12:30:00Z, matches neither pattern, so it gives null.
     */
    private static Long getNodeTime(Node node, SimpleDateFormat sdf, SimpleDateFormat sdfDefault) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (StringUtils.isEqual(child.getNodeName(), "time")) {
                try {
                    return sdf.parse(child.getTextContent()).getTime();
                } catch (Exception e) {
                    try {
                        return sdfDefault.parse(child.getTextContent()).getTime();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Only the first time node is considered
                return null;
            }
        }
        return null;
    }

    /**
     * Builds items holding only lat, lon and time, so elevation, accuracy and battery are not read
     * back. Malformed XML raises the declared parser exceptions. A trkpt missing its lat or lon
     * attribute fails with a NullPointerException, and non-numeric coordinates raise
     * NumberFormatException.
     */
    public static CVTrackList toTrackList(String gpx) throws ParserConfigurationException, IOException, SAXException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdfDefault = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        CVTrackList trackList = new CVTrackList();
        Long utcStart = null;
        Long utcEnd = null;

        trackList.setItems(new ArrayList<>());

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // With namespace awareness off, node names are the literal tag text, so "trkpt" and "time"
        // match unprefixed GPX elements. A prefixed element such as gpx:trkpt would not match.
        dbf.setNamespaceAware(false);
        dbf.setValidating(false);
        dbf.setExpandEntityReferences(false);
        dbf.setFeature("http://xml.org/sax/features/namespaces", false);
        dbf.setFeature("http://xml.org/sax/features/validation", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(gpx));
        Document doc = db.parse(is);
        doc.getDocumentElement().normalize();
        NodeList trkPtList = doc.getElementsByTagName("trkpt");
        // getElementsByTagName returns matches in document order from the whole document, so
        // points from several tracks or segments are merged into one list in the order they
        // appear.
        for (int i = 0; i < trkPtList.getLength(); i++) {
            Node node = trkPtList.item(i);
            double lat = Double.parseDouble(node.getAttributes().getNamedItem("lat").getTextContent());
            double lon = Double.parseDouble(node.getAttributes().getNamedItem("lon").getTextContent());
            Long utcTime = getNodeTime(node, sdf, sdfDefault);

            CVTrackItem item = new CVTrackItem();
            item.setLat(lat);
            item.setLon(lon);
            item.setUtc_time(utcTime);

            // Start and end are the smallest and largest times, not the first and last points, so
            // out-of-order input still gives the right bounds: times 300, 100, 200 give a start of
            // 100 and an end of 300. Points without a time leave the bounds unchanged, and if no
            // point has a time, both stay null.
            if (utcTime != null) {
                if (utcStart == null || utcTime < utcStart) {
                    utcStart = utcTime;
                }
                if (utcEnd == null || utcTime > utcEnd) {
                    utcEnd = utcTime;
                }
            }

            trackList.getItems().add(item);
        }

        trackList.setUtc_start(utcStart);
        trackList.setUtc_end(utcEnd);

        return trackList;
    }

}
