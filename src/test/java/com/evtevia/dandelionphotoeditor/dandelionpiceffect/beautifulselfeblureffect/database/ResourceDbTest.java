/*
 * Runs under Robolectric with the test application as context: inserts one row through PaintDao
 * and one through BlurShapeDao, reads each table back through its own load method, then checks the
 * values and that BwShapeDao's load finds nothing.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.PaintGroup.PaintGroupItem;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup.ShapeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResourceDbTest {

    // rows saved into ResourceDbHelper's tables come back whole, each table on its own
    @Test
    public void daosGiveBackWhatWasInserted() {
        Context context = RuntimeEnvironment.getApplication();
        // The pattern paths go in as one comma-separated string; the getPaths check shows
        // loadPaints hands them back split into a list, in order.
        new PaintDao().insertPaint(context, 7, "paints/p7.png", "paints/p7_1.png,paints/p7_2.png");
        new BlurShapeDao().insertBlurShape(context, 3, "icon.png", "frame.png", "mask.png");

        ArrayList<PaintGroupItem> paints = new PaintDao().loadPaints(context);
        // Exactly one row is expected, so the paint table must be empty before this insert.
        assertEquals(1, paints.size());
        assertEquals(7, paints.get(0).getPaintId());
        assertEquals("paints/p7.png", paints.get(0).getThumbnail());
        assertEquals(Arrays.asList("paints/p7_1.png", "paints/p7_2.png"), paints.get(0).getPaths());

        ArrayList<ShapeItem> shapes = new BlurShapeDao().loadBlurShapes(context);
        assertEquals(1, shapes.size());
        assertEquals(3, shapes.get(0).getShapeId());
        assertEquals(Arrays.asList("icon.png", "frame.png", "mask.png"),
                Arrays.asList(shapes.get(0).getThumbnail(), shapes.get(0).getImagePath(), shapes.get(0).getSecondaryPath()));
        // Nothing went in through BwShapeDao, so an empty list shows the blur shape row did not
        // land in its table.
        assertEquals(0, new BwShapeDao().loadBwShapes(context).size());
    }
}
