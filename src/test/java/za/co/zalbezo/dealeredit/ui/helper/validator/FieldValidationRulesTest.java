/*
 * Builds bare InputViews on a plain activity and checks the limits each field type brings. The
 * typing filter refuses a text that breaks the limits, clearing it or cutting it short. isValid
 * checks the range or pattern of the text that was kept and shows the error message. The category
 * and subcategory validator is also checked directly.
 */
package za.co.zalbezo.dealeredit.ui.helper.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.view.InputView;

/** The limits a form's input view takes from its field type: what can be typed and what is valid. */
public class FieldValidationRulesTest extends AppTest {

    /**
     * A plain Activity is enough as the Context for the views; no app screen is involved.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pricesMileageAndEngineCapacityKeepToTheirRanges() {
        InputView price = field(StockMetadataFieldType.SALE_PRICE);
        // 20000000 is above the 11000000 ceiling, so the filter refuses the whole text and the
        // field stays empty.
        assertEquals("", typeInto(price, "20000000"));
        // Decimals are refused for a price.
        assertEquals("", typeInto(price, "1100.55"));
        // 500 can be typed but is below the 1100 minimum, so it is invalid; the error message
        // gives the range with space-grouped thousands.
        assertFalse(valid(price, "500"));
        assertEquals("Enter a value from 1 100 to 11 000 000",
                ((TextView) price.findViewById(R.id.input_view_error_message_text_view)).getText().toString());
        assertTrue(valid(price, "1100"));
        assertTrue(valid(price, "11000000"));
        // The view was made mandatory, so empty input is invalid.
        assertFalse(valid(price, ""));

        InputView rental = field(StockMetadataFieldType.RENTAL_PRICE);
        // Rental price accepts 1, far below the sale price minimum.
        assertTrue(valid(rental, "1"));

        InputView mileage = field(StockMetadataFieldType.MILEAGE);
        assertTrue(valid(mileage, "0"));
        // Mileage accepts 0, but 10000001 is refused while typing.
        assertEquals("", typeInto(mileage, "10000001"));

        InputView engine = field(StockMetadataFieldType.ENGINE_CAPACITY);
        // 21 is over the engine capacity limit and is refused while typing; 0.1 and 20 are valid.
        assertEquals("", typeInto(engine, "21"));
        assertTrue(valid(engine, "0.1"));
        assertTrue(valid(engine, "20"));
        // A lone point gets past the typing filter, and is simply invalid.
        assertFalse(valid(engine, "."));
    }

    @Test
    public void vinHas17AndRegistrationNumber6To10LettersAndDigits() {
        InputView vin = field(StockMetadataFieldType.VIN);
        assertTrue(valid(vin, "AHTKB3CD702000001"));
        // Sixteen characters is one short of a valid VIN.
        assertFalse(valid(vin, "AHTKB3CD70200000"));
        // Seventeen letters with no digit is also rejected.
        assertFalse(valid(vin, "ABCDEFGHJKLMNPRST"));
        // A hyphen makes the filter refuse the whole VIN.
        assertEquals("", typeInto(vin, "AHTKB3CD-02000001"));

        InputView registration = field(StockMetadataFieldType.REG_NUMBER);
        assertTrue(valid(registration, "CA1234"));
        assertTrue(valid(registration, "GP12345678"));
        assertFalse(valid(registration, "CA123"));
        // An eleven-character registration is cut to its first ten rather than cleared, unlike the
        // other fields.
        assertEquals("GP12345678", typeInto(registration, "GP123456789"));
    }

    @Test
    public void makeModelAndVariantMustNotRepeatTheCategoryOrSubCategory() {
        InputValidator make = new NotMatchingCategorySubCategoryInputValidator(StockMetadataFieldType.MAKE, "Tipper", "Steel");
        // The match with the category ignores case, and it fails whether the flag passed is true
        // or false.
        assertFalse(make.validate("tipper", true));
        assertEquals(R.string.edit_stock_item_error_message_make, make.getErrorMessageResourceId());
        assertFalse(make.validate("STEEL", false));
        assertFalse(make.validate("", true));
        assertTrue(make.validate("Isuzu", true));
        // With an empty category and a null subcategory there is nothing to clash with, so a
        // normal model name passes.
        assertTrue(new NotMatchingCategorySubCategoryInputValidator(StockMetadataFieldType.MODEL, "", null).validate("N-Series", true));
    }

    private InputView field(StockMetadataFieldType type) {
        InputView view = new InputView(activity);
        // Sets the view up for the field type, which brings that type's filters and validation.
        view.initializeView(type, null);
        view.setMandatory(true);
        return view;
    }

    private static String typeInto(InputView view, String text) {
        EditText editText = view.findViewById(R.id.input_view_input_edit_text);
        editText.setText(text);
        return editText.getText().toString();
    }

    private static boolean valid(InputView view, String text) {
        // First asserts that the text survived the filter, so the validity result applies to
        // exactly the text given.
        assertEquals(text, typeInto(view, text));
        return view.isValid(null);
    }
}
