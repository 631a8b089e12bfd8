/*
 * Rejects a value that equals the given category or sub category, ignoring case, so a field such
 * as make, model or variant cannot simply repeat them. It also chooses an error string: a
 * required-field message when a mandatory value is empty, and otherwise a message picked by the
 * field type.
 */
package za.co.zalbezo.dealeredit.ui.helper.validator;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.util.TextUtil;

public class NotMatchingCategorySubCategoryInputValidator extends BaseInputValidator {

    private final StockMetadataFieldType stockMetadataFieldType;
    private final String category;
    private final String subCategory;

    public NotMatchingCategorySubCategoryInputValidator(StockMetadataFieldType stockMetadataFieldType, String category, String subCategory) {
        this.stockMetadataFieldType = stockMetadataFieldType;
        this.category = category;
        this.subCategory = subCategory;
    }

    @Override
    public boolean validate(String value, boolean isMandatory) {
        if (isMandatory && TextUtil.isEmpty(value)) {
            errorMessageResourceId = R.string.edit_stock_item_error_message_required_field;
            return false;
        }

        if (!TextUtil.isEmpty(value)) {
            // A null or empty category never matches, so only non-empty names are compared.
            boolean isMatchingCategory = TextUtil.isNotEmpty(category) && value.equalsIgnoreCase(category);
            boolean isMatchingSubCategory = TextUtil.isNotEmpty(subCategory) && value.equalsIgnoreCase(subCategory);
            // The id is set whether or not the value matches, and it replaces any earlier
            // required-field id.
            setErrorMessageResourceId();

            return !isMatchingCategory && !isMatchingSubCategory;
        }
        return true;
    }

    private void setErrorMessageResourceId() {
        switch (stockMetadataFieldType) {
            case MAKE:
                errorMessageResourceId = R.string.edit_stock_item_error_message_make;
                break;

            case MODEL:
                errorMessageResourceId = R.string.edit_stock_item_error_message_model;
                break;

            case VARIANT:
                errorMessageResourceId = R.string.edit_stock_item_error_message_variant;
                break;

            default:
                // Any other field type leaves no message.
                errorMessageResourceId = -1;
        }
    }
}
