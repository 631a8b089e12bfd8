package za.co.zalbezo.dealeredit.ui.helper.validator;

import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;

/**
 * This interface is used by classes that are able to validate their content.
 */
public interface IViewValidator {

    /**
     * Check whether the specific field is valid or not
     */
    boolean isValid(StockMetadataFieldType fieldType);

    /**
     * Retrieve user-friendly error message for invalid mandatory fields
     */
    String getInvalidMandatoryFieldLabel(StockMetadataFieldType fieldType);

    /**
     * Retrieve user-friendly error message for invalid non-mandatory fields
     */
    String getInvalidNonMandatoryFieldLabel(StockMetadataFieldType fieldType);
}
