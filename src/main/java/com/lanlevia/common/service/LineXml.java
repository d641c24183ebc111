/*
 * Converts a collection of lines, each a list of integer X/Y points, to and from XML. Parsing
 * walks one pull parser. parseLines finds each Line start tag, parseLine consumes LinePoint
 * elements until the Line end tag, and parseLinePoint reads X and Y text until the LinePoint end
 * tag. Each helper leaves the parser on its own end tag for the caller to step past. Writing
 * builds the same ArrayOfLine, Line, Points, LinePoint nesting by string concatenation.
 */
package com.lanlevia.common.service;

import com.lanlevia.core.imaging.Line;
import com.lanlevia.core.imaging.LineCollection;
import com.lanlevia.core.imaging.LinePoint;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LineXml {
   // True until the parser sits on the end tag of the given element.
   private static boolean isInsideElement(String elementName, XmlPullParser parser) throws XmlPullParserException {
      return parser.getName() == null || !parser.getName().equalsIgnoreCase(elementName) || parser.getEventType() != 3;
   }

   public static LineCollection parseLines(String xml) {
      LineCollection lines = new LineCollection();
      try {
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         factory.setNamespaceAware(false);
         XmlPullParser parser = factory.newPullParser();
         parser.setInput(new StringReader(xml));
         int eventType = parser.getEventType();

         // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4 TEXT,
         // so only Line start tags hand control to parseLine.
         while(eventType != 1) {
            if (eventType == 2 && parser.getName().equalsIgnoreCase("Line")) {
               Line line = parseLine(parser);
               // Lines with no points come back as null and are dropped.
               if (line != null) {
                  lines.add(line);
               }
            }

            eventType = parser.next();
         }

         return lines;
      } catch (Exception e) {
         // Any parse or number error, including malformed XML, surfaces as an unchecked
         // RuntimeException wrapping the cause.
         throw new RuntimeException(e);
      }
   }

   private static Line parseLine(XmlPullParser parser) throws XmlPullParserException, IOException {
      Line line = new Line();

      while(true) {
         // Checks the end condition before advancing, so reaching the Line end tag right after a
         // LinePoint ends the loop; otherwise events are skipped until the next LinePoint start
         // tag.
         do {
            if (!isInsideElement("Line", parser)) {
               // An empty Line yields null instead of a Line with no points.
               return line.getPoints().size() == 0 ? null : line;
            }
         } while(parser.next() != 2 || !parser.getName().equalsIgnoreCase("LinePoint"));

         LinePoint point = parseLinePoint(parser);
         if (point != null) {
            line.getPoints().add(point);
         }
      }
   }

   private static LinePoint parseLinePoint(XmlPullParser parser) throws NumberFormatException, XmlPullParserException, IOException {
      LinePoint point = new LinePoint();
      // Holds the name of the most recent start tag so text events can be routed to X or Y; text
      // inside any other element is ignored.
      String currentElement = "";

      while(true) {
         while(isInsideElement("LinePoint", parser)) {
            int eventType = parser.next();
            if (eventType != 2) {
               if (eventType != 3) {
                  if (eventType == 4) {
                     String text = parser.getText();
                     // Whitespace-only text between tags is skipped, but non-blank text that is
                     // not a bare integer, such as " 5", makes parseInt throw.
                     if (text.trim().length() != 0) {
                        if (currentElement.equalsIgnoreCase("X")) {
                           point.x = Integer.parseInt(text);
                        } else if (currentElement.equalsIgnoreCase("Y")) {
                           point.y = Integer.parseInt(text);
                        }
                     }
                  }
               } else if (parser.getName().equalsIgnoreCase("Points") && parser.getName().equalsIgnoreCase("Line")) {
                  return null;
               }
            } else {
               currentElement = parser.getName();
            }
         }

         // Returned once the LinePoint end tag is reached; an absent X or Y keeps whatever a new
         // LinePoint starts with.
         return point;
      }
   }

   public static String toXml(LineCollection lines) {
      // Only integers are written, so no text needs escaping.
      StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-16\"?><ArrayOfLine xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
      Iterator iterator = lines.iterator();

      while(iterator.hasNext()) {
         appendLine((Line)iterator.next(), builder);
      }

      builder.append("</ArrayOfLine>");
      return builder.toString();
   }

   /**
    * Example: a line with the single point (3, 4) appends
    * <Line><Points><LinePoint><X>3</X><Y>4</Y></LinePoint></Points></Line>.
    */
   private static void appendLine(Line line, StringBuilder builder) {
      builder.append("<Line><Points>");
      Iterator iterator = line.getPoints().iterator();

      while(iterator.hasNext()) {
         appendLinePoint((LinePoint)iterator.next(), builder);
      }

      builder.append("</Points></Line>");
   }

   private static void appendLinePoint(LinePoint point, StringBuilder builder) {
      builder.append("<LinePoint>");
      builder.append("<X>");
      builder.append(String.valueOf(point.x));
      builder.append("</X><Y>");
      builder.append(String.valueOf(point.y));
      builder.append("</Y>");
      builder.append("</LinePoint>");
   }
}
