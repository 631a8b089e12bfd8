/*
 * Checks that DiscPlateScanResult splits a '%'-separated licence-disc scan into fields by their
 * position, lowercases each value, and leaves empty any field that lies beyond the end of a
 * shortened scan.
 */
package za.co.zalbezo.dealeredit.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DiscPlateScanResultTest {

    private static final String DISC = "%MVL1CC09%0154%4024T09M%1%4024045R7FJ5%GP54321%DDH123K"
            + "%Single cab / Enkelkajuit%FORD%RANGER%White / Wit%AFAPXXMJ2PK000001%2GD1234567%2026-05-31%";

    @Test
    public void licenceDiscFieldsAreReadByPositionInLowerCase() {
        DiscPlateScanResult disc = new DiscPlateScanResult(DISC);

        assertEquals("afapxxmj2pk000001", disc.getVin());
        assertEquals("gp54321", disc.getRegistrationNumber());
        assertEquals("ford", disc.getMake());
        assertEquals("ranger", disc.getModel());
        // Two-language fields such as body type and colour keep only the text before " / ", so
        // "Single cab / Enkelkajuit" becomes "single cab".
        assertEquals("single cab", disc.getBodyType());
        assertEquals("white", disc.getManufacturerColor());
    }

    @Test
    public void fieldsBeyondAShortScanStayEmpty() {
        // The cut falls just before "%RANGER", so the scan ends after the make, and model, colour
        // and VIN come later in the layout.
        DiscPlateScanResult disc = new DiscPlateScanResult(DISC.substring(0, DISC.indexOf("%RANGER")));

        assertEquals("ford", disc.getMake());
        assertEquals("", disc.getModel());
        assertEquals("", disc.getManufacturerColor());
        assertEquals("", disc.getVin());
    }
}
