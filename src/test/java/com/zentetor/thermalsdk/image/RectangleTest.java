/*
 * Checks that Rectangle's constructor throws IllegalArgumentException when any one of its four
 * arguments is negative. It also checks that zero in every place is accepted, and that two such
 * rectangles are equal.
 */
package com.zentetor.thermalsdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectangleTest {

    @Test
    public void negativeValuesAreRejectedAndZeroIsAllowed() {
        assertThrows(IllegalArgumentException.class, () -> new Rectangle(-1, 0, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> new Rectangle(0, -1, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> new Rectangle(0, 0, -10, 10));
        assertThrows(IllegalArgumentException.class, () -> new Rectangle(0, 0, 10, -10));
        assertEquals(new Rectangle(0, 0, 0, 0), new Rectangle(0, 0, 0, 0));
    }
}
