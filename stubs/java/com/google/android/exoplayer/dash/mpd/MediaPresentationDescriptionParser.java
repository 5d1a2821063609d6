// Stand-in for the ExoPlayer r1 library class (not the real one): reads a DASH manifest (XML) and
// keeps only the MPD element's mediaPresentationDuration (ISO 8601, e.g. PT4M13S) in milliseconds.
// Malformed input gives an IOException.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {

    private static final String NUMBER = "(\\d+(?:\\.\\d+)?)";
    // PnYnMnWnDTnHnMnS; every part optional, checked below that at least one is there.
    private static final Pattern DURATION = Pattern.compile("P(?:" + NUMBER + "Y)?(?:" + NUMBER + "M)?(?:"
            + NUMBER + "W)?(?:" + NUMBER + "D)?(?:T(?:" + NUMBER + "H)?(?:" + NUMBER + "M)?(?:" + NUMBER + "S)?)?");
    // Seconds per unit for the groups above; years and months are taken as 365 and 30 days.
    private static final double[] UNIT_SECONDS = {365 * 86400, 30 * 86400, 7 * 86400, 86400, 3600, 60, 1};

    public MediaPresentationDescriptionParser() {
    }

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> {
                throw new SAXException("External entities are not read: " + systemId);
            });
            builder.setErrorHandler(new DefaultHandler() {
                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e; // reported as an IOException below, not printed
                }
            });
            root = builder.parse(inputStream).getDocumentElement();
        } catch (SAXException | ParserConfigurationException | RuntimeException e) {
            throw new IOException("Malformed DASH manifest from " + connectionUrl, e);
        }
        String name = root.getLocalName() != null ? root.getLocalName() : root.getTagName();
        if (!"MPD".equals(name)) {
            throw new IOException("Not a DASH manifest (root element " + root.getTagName() + ")");
        }
        String duration = root.getAttribute("mediaPresentationDuration");
        return new MediaPresentationDescription(duration.isEmpty() ? -1 : parseDurationMs(duration.trim()));
    }

    private static long parseDurationMs(String text) throws IOException {
        Matcher m = DURATION.matcher(text);
        if (!m.matches() || text.equals("P") || text.endsWith("T")) {
            throw new IOException("Malformed mediaPresentationDuration: " + text);
        }
        double seconds = 0;
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            String part = m.group(i + 1);
            if (part != null) {
                seconds += Double.parseDouble(part) * UNIT_SECONDS[i];
            }
        }
        return Math.round(seconds * 1000);
    }
}
