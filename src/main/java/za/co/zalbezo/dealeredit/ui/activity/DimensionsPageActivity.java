/*
 * Lets the user edit a stock item's dimension fields and hands the item back as the activity
 * result. onCreate reads the item from the "EXTRA_STOCK_ITEM" extra. It inflates the dimension
 * layout chosen by the item's category group view factory into the scroll view, fills the values
 * and runs validation once. Both toolbar home and back go through setResultAndFinish, which
 * finishes only when no field is invalid; otherwise it scrolls towards the first bad field and
 * shows a toast. firstInvalidFieldView is written by getInvalidFields and read straight after it
 * by setResultAndFinish.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.helper.factory.IViewFactory;
import za.co.zalbezo.dealeredit.ui.helper.validator.IViewValidator;
import za.co.zalbezo.dealeredit.ui.view.InputView;

/**
 * This page allows the dealer to specify the dimensions of certain vehicles.
 */
public class DimensionsPageActivity extends BaseActivity {

    private ScrollView scrollView;
    /**
     * First invalid view in StockMetadataFieldType declaration order from the latest
     * getInvalidFields call; null when every checked field passed.
     */
    private View firstInvalidFieldView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimensions_page);

        // The item is dereferenced just below, so launching without this extra ends in a
        // NullPointerException.
        StockItem stockItem = getIntent().getParcelableExtra("EXTRA_STOCK_ITEM");

        initializeToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.edit_stock_item_dimensions), true);
        scrollView = findViewById(R.id.edit_stock_item_dimensions_scroll_view);

        IViewFactory viewFactory = stockItem.getCategoryGroup().getViewFactory();
        int layoutResourceId = viewFactory.getDimensionLayoutResourceId();
        // -1 means the factory has no dimension layout; nothing is inflated and fillValues then
        // works on the scroll view as it stands.
        if (layoutResourceId != -1) {
            LayoutInflater.from(this).inflate(layoutResourceId, scrollView, true);
        }

        viewFactory.fillValues(scrollView, stockItem.getCategoryGroup(), stockItem.getCategory());
        setViewValues(stockItem, null);

        // Validation runs once, after the values are set, so each InputView shows its state before
        // the user edits anything.
        validateFields();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Send analytics data.
        sendAnalyticsData(getPageType(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResultAndFinish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        setResultAndFinish();
    }

    private void validateFields() {
        // Field types without a resource id are skipped, and ids absent from this layout give null
        // from findViewById, which fails the instanceof check.
        for (StockMetadataFieldType fieldType : StockMetadataFieldType.values()) {
            if (fieldType.getFieldResourceId() != null) {
                View view = findViewById(fieldType.getFieldResourceId());
                if (view instanceof InputView) {
                    InputView inputView = (InputView) view;
                    inputView.handleValidation();
                }
            }
        }
    }

    private List<String> getInvalidFields() {
        List<String> invalidFields = new ArrayList<>();
        // Reset on each call so a view from an earlier failed attempt is not scrolled to again.
        firstInvalidFieldView = null;

        for (StockMetadataFieldType fieldType : StockMetadataFieldType.values()) {
            if (fieldType.getFieldResourceId() != null) {
                View view = findViewById(fieldType.getFieldResourceId());
                if (view instanceof IViewValidator) {
                    IViewValidator validator = (IViewValidator) view;
                    if (!validator.isValid(fieldType)) {
                        invalidFields.add(validator.getInvalidNonMandatoryFieldLabel(fieldType));
                        if (firstInvalidFieldView == null) {
                            firstInvalidFieldView = view;
                        }
                    }
                }
            }
        }

        return invalidFields;
    }

    private void setResultAndFinish() {
        // Must run before the scroll below, because it sets firstInvalidFieldView.
        List<String> invalidFields = getInvalidFields();

        if (invalidFields.isEmpty()) {
            StockItem.Builder stockItemBuilder = StockItem.builder();
            Advert.Builder advertBuilder = Advert.builder();
            setBuilderValues(stockItemBuilder, advertBuilder);

            // Write the stock item back.
            Intent intent = getIntent();
            // The launching intent is reused, so the caller reads the rebuilt item under the same
            // key it sent.
            intent.putExtra("EXTRA_STOCK_ITEM", stockItemBuilder.build());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (firstInvalidFieldView != null) {
                // Scrolls by the computed offset relative to the current position, not to an
                // absolute position.
                scrollView.smoothScrollBy(0, getFirstInvalidFieldYOffset(scrollView, firstInvalidFieldView));
            }
            Toast.makeText(this, getErrorMessage(invalidFields), Toast.LENGTH_LONG).show();
        }
    }

    private String getErrorMessage(List<String> invalidFields) {
        StringBuilder errorMessageBuilder = new StringBuilder();
        errorMessageBuilder.append(getString(R.string.validation_error_message_dimensions));
        // Two invalid fields give the header string followed by two lines, one label each.
        for (String invalidField : invalidFields) {
            errorMessageBuilder.append("\n").append(invalidField);
        }
        return errorMessageBuilder.toString();
    }
}
