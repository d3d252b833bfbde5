/*
 * Checks that the shared ColorBackgroundPacket returns, on each next, the color after its current
 * position, keeps that position across getInstance calls, and wraps from the last color to the
 * first, whose source is 8 and color 0xFFE53935.
 */
package com.ixvalor.rennetra.app.creator.graphicbackground.colorbackground;

import com.ixvalor.rennetra.design.MediaBackgroundProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ColorBackgroundPacketTest {

    @Test
    public void nextCyclesFromTheMovedPositionAndWraps() {
        ColorBackgroundPacket packet = ColorBackgroundPacket.getInstance();
        List<MediaBackgroundProperty> colors = packet.getColorList();
        packet.movePosition(2);
        assertSame(colors.get(3), packet.next());
        // A second getInstance call continues from 3, so both calls share one position.
        assertSame(colors.get(4), ColorBackgroundPacket.getInstance().next());

        packet.movePosition(colors.size() - 1);
        MediaBackgroundProperty first = packet.next();
        assertSame(colors.get(0), first);
        assertEquals(8, first.source);
        assertEquals(0xFFE53935, ((android.graphics.drawable.ColorDrawable) first.asColor()).getColor());
    }
}
