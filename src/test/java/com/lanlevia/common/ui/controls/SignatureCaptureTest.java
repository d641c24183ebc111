/*
 * Drives a SignatureView, measured and laid out at 200 by 100, with synthetic touch events, and
 * round-trips its lines through LineXml. The points helper flattens a LineCollection into "x,y "
 * for each point and "| " after each line, so whole drawings can be compared as strings.
 */
package com.lanlevia.common.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.lanlevia.common.service.LineXml;
import com.lanlevia.core.imaging.Line;
import com.lanlevia.core.imaging.LineCollection;
import com.lanlevia.core.imaging.LinePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCaptureTest {

    /**
     * For two lines holding (1,2),(3,4) and (5,6), the result is "1,2 3,4 | 5,6 | ".
     */
    private static String points(LineCollection lines) {
        StringBuilder text = new StringBuilder();
        for (Line line : lines) {
            for (LinePoint point : line.getPoints()) {
                text.append(point.x).append(',').append(point.y).append(' ');
            }
            text.append("| ");
        }
        return text.toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times and the meta state are 0. The event comes from MotionEvent's pool,
        // so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private SignatureView laidOutView() {
        SignatureView view = new SignatureView(RuntimeEnvironment.getApplication(), null);
        // Exact measure specs and a layout at the origin fix the bounds to 0..200 by 0..100, which
        // the stroke-breaking test relies on.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        return view;
    }

    @Test
    public void aDrawnSignatureIsSavedAsLineXmlAndReadBack() {
        SignatureView view = laidOutView();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 20, 15);
        touch(view, MotionEvent.ACTION_MOVE, 30, 20);
        // The UP event at the last MOVE position adds no extra point, as the expected "10,10 20,15
        // 30,20 | " shows.
        touch(view, MotionEvent.ACTION_UP, 30, 20);

        LineCollection lines = view.getLines();
        String xml = LineXml.toXml(lines);
        assertTrue(xml.contains("<ArrayOfLine"));
        // Whole-number coordinates are written without a decimal part.
        assertTrue(xml.contains("<LinePoint><X>10</X><Y>10</Y></LinePoint>"));
        // Parsing the XML must give back the same points in the same lines.
        assertEquals(points(lines), points(LineXml.parseLines(xml)));
        assertEquals("10,10 20,15 30,20 | ", points(lines));

        view.clearSignature();
        assertEquals(0, view.getLines().size());
    }

    @Test
    public void aStrokeLeavingTheViewBreaksIntoTwoLines() {
        SignatureView view = laidOutView();
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 20, 10);
        // x = 250 is past the 200-pixel width. That point is not recorded, the first line ends at
        // 20,10, and the moves back inside begin a second line without any DOWN event.
        touch(view, MotionEvent.ACTION_MOVE, 250, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 10);
        touch(view, MotionEvent.ACTION_MOVE, 50, 10);

        assertEquals("10,10 20,10 | 40,10 50,10 | ", points(view.getLines()));
    }

    @Test
    public void linesGivenToTheViewAreKeptAndExtended() {
        LineCollection saved = LineXml.parseLines("<ArrayOfLine><Line><Points><LinePoint><X>1</X><Y>2</Y></LinePoint>"
                + "<LinePoint><X>3</X><Y>4</Y></LinePoint></Points></Line><Line><Points></Points></Line></ArrayOfLine>");
        // The empty second Line in the XML yields no entry, so only one line is printed.
        assertEquals("1,2 3,4 | ", points(saved));

        SignatureView view = laidOutView();
        view.setLines(saved);
        touch(view, MotionEvent.ACTION_DOWN, 60, 60);
        touch(view, MotionEvent.ACTION_MOVE, 70, 70);
        // Lines set on the view are kept, and the new stroke is appended as a further line.
        assertEquals("1,2 3,4 | 60,60 70,70 | ", points(view.getLines()));
    }

    @Test(expected = RuntimeException.class)
    public void malformedXmlIsRejected() {
        // "a" is not a number and the XML is cut off; either fault must surface as a
        // RuntimeException.
        LineXml.parseLines("<ArrayOfLine><Line><Points><LinePoint><X>a</X>");
    }
}
