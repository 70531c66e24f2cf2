/*
 * Checks how UsbConnectorErrorCategory builds ErrorCode values from its Errc enum. Codes compare
 * by value, OK is not an error while a permission failure is, the numeric code equals the enum
 * constant's ordinal, and the category maps that number back to its message text.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbConnectorErrorCategory.Errc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsbConnectorErrorCategoryTest {

    @Test
    public void codesAreOrdinalsAndOkIsNoError() {
        ErrorCode ok = UsbConnectorErrorCategory.createErrorCode(Errc.OK);
        // The driver tells success by comparing with a freshly made OK code.
        assertEquals(ok, UsbConnectorErrorCategory.createErrorCode(Errc.OK));
        assertFalse(ok.isError());

        ErrorCode denied = UsbConnectorErrorCategory.createErrorCode(Errc.USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE);
        assertTrue(denied.isError());
        assertNotEquals(ok, denied);
        // Because the code is the ordinal, reordering or inserting Errc constants changes the
        // numbers of every constant that follows.
        assertEquals(Errc.USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE.ordinal(), denied.getCode());
        assertEquals("USB permission not granted for the device.",
                UsbConnectorErrorCategory.getInstance().getMessage(denied.getCode()));
    }
}
