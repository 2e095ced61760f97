/*
 * Checks how AreaVisible fits its design area into a view. The area keeps the view's limiting
 * side, is centred along the other side, and takes its atlas size from its width.
 */
package com.badlogic.androidgames.framework.gl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AreaVisibleTest {

    @Test
    public void tallViewKeepsItsWidthAndCentresVertically() {
        // A view 480 wide and 800 tall: the width limits, the height is 720, half again the width,
        // and (800 − 720) / 2 = 40 is left above.
        AreaVisible.setAreaVisible(480, 800);
        assertEquals(480f, AreaVisible.w1, 0.001f);
        assertEquals(720f, AreaVisible.h1, 0.001f);
        assertEquals(0f, AreaVisible.x1, 0.001f);
        assertEquals(40f, AreaVisible.y1, 0.001f);
        assertEquals(1152, AreaVisible.imgtarg);
        // The 213x320 design space fills the area, and atlas units scale by imgtarg/512.
        assertEquals(480f, AreaVisible.areaBkdX(213) - AreaVisible.x1, 0.001f);
        // The area's top edge is y1 + h1 = 40 + 720 = 760.
        assertEquals(760f, AreaVisible.areaBkdY(320), 0.001f);
        assertEquals(72f, AreaVisible.areaTar(32), 0.001f);
    }

    @Test
    public void wideViewKeepsItsHeightAndCentresHorizontally() {
        // A view 800 by 480: the height limits, the width is 480 / 1.5 = 320, and (800 − 320) / 2
        // = 240 goes to the left.
        AreaVisible.setAreaVisible(800, 480);
        assertEquals(320f, AreaVisible.w1, 0.001f);
        assertEquals(480f, AreaVisible.h1, 0.001f);
        assertEquals(240f, AreaVisible.x1, 0.001f);
        assertEquals(0f, AreaVisible.y1, 0.001f);
        assertEquals(768, AreaVisible.imgtarg);
    }

    @Test
    public void atlasChangesAtEachBound() {
        // Each height is twice the width, so the width limits and sets the atlas. The size grows
        // by 1.5 times from 512 at widths 320, 480 and 800.
        int[][] widthAndAtlas = {{319, 512}, {320, 768}, {479, 768}, {480, 1152}, {799, 1152},
                {800, 1728}};
        for (int[] pair : widthAndAtlas) {
            AreaVisible.setAreaVisible(pair[0], pair[0] * 2);
            assertEquals("width " + pair[0], pair[1], AreaVisible.imgtarg);
        }
    }
}
