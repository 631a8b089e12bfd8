/*
 * Parses a scanned disc plate string by splitting it on % and reading fixed positions from the
 * parts for VIN, registration number, make, model, body type and manufacturer color. A position
 * past the end of the split array yields an empty string, body type and color are cut before their
 * / separator, and each value is passed through TextUtil.toLowerCase before being stored in
 * immutable fields read by the getters.
 */
package za.co.zalbezo.dealeredit.util;

public final class DiscPlateScanResult {

    /**
     * Each constant holds the position of its value in the array produced by splitting on %.
     */
    private enum DiscPlateContentParts {
        VIN(12),
        REGISTRATION_NUMBER(6),
        MAKE(9),
        MODEL(10),
        BODY_TYPE(8),
        MANUFACTURER_COLOR(11);

        private final int index;

        DiscPlateContentParts(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    private final String vin;
    private final String registrationNumber;
    private final String make;
    private final String model;
    private final String bodyType;
    private final String manufacturerColor;

    private static final String CONTENT_PART_SEPARATOR = "%";
    private static final String CONTENT_SEPARATOR = "/";

    public DiscPlateScanResult(String contents) {
        // split takes a regular expression, in which % has no special meaning; trailing empty
        // parts are dropped, which shortens the array.
        String[] contentParts = contents.split(CONTENT_PART_SEPARATOR);
        // Each index is read only when it is below the array length; for example an input with 10
        // parts yields registration number, make and body type, while VIN, model and color stay
        // empty.
        int cardLengthPlusOne = contentParts.length;

        String vinValue = "";
        String registrationNumberValue = "";
        String makeValue = "";
        String modelValue = "";
        String bodyTypeValue = "";
        String manufacturerColorValue = "";

        if (DiscPlateContentParts.VIN.getIndex() < cardLengthPlusOne) {
            vinValue = contentParts[DiscPlateContentParts.VIN.getIndex()];
        }
        if (DiscPlateContentParts.REGISTRATION_NUMBER.getIndex() < cardLengthPlusOne) {
            registrationNumberValue = contentParts[DiscPlateContentParts.REGISTRATION_NUMBER.getIndex()];
        }
        if (DiscPlateContentParts.MAKE.getIndex() < cardLengthPlusOne) {
            makeValue = contentParts[DiscPlateContentParts.MAKE.getIndex()];
        }
        if (DiscPlateContentParts.MODEL.getIndex() < cardLengthPlusOne) {
            modelValue = contentParts[DiscPlateContentParts.MODEL.getIndex()];
        }
        if (DiscPlateContentParts.BODY_TYPE.getIndex() < cardLengthPlusOne) {
            bodyTypeValue = contentParts[DiscPlateContentParts.BODY_TYPE.getIndex()];
            if (bodyTypeValue.contains(CONTENT_SEPARATOR)) {
                // Cuts one character before the separator too, so Sedan /x becomes Sedan; Math.max
                // keeps the end at 0 when the separator comes first, giving an empty string.
                bodyTypeValue = bodyTypeValue.substring(0, Math.max(0, bodyTypeValue.indexOf(CONTENT_SEPARATOR) - 1));
            }
        }
        if (DiscPlateContentParts.MANUFACTURER_COLOR.getIndex() < cardLengthPlusOne) {
            manufacturerColorValue = contentParts[DiscPlateContentParts.MANUFACTURER_COLOR.getIndex()];
            // Same cut as body type: for Ab/c the separator is at 2, so only A is kept.
            if (manufacturerColorValue.contains(CONTENT_SEPARATOR)) {
                manufacturerColorValue = manufacturerColorValue.substring(0, Math.max(0, manufacturerColorValue.indexOf(CONTENT_SEPARATOR) - 1));
            }
        }

        // All six values go through TextUtil.toLowerCase, so the getters return lower-cased text.
        vin = TextUtil.toLowerCase(vinValue);
        registrationNumber = TextUtil.toLowerCase(registrationNumberValue);
        make = TextUtil.toLowerCase(makeValue);
        model = TextUtil.toLowerCase(modelValue);
        bodyType = TextUtil.toLowerCase(bodyTypeValue);
        manufacturerColor = TextUtil.toLowerCase(manufacturerColorValue);
    }

    public String getVin() {
        return vin;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getManufacturerColor() {
        return manufacturerColor;
    }
}
