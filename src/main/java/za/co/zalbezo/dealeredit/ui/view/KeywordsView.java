/*
 * Shows how many keywords are selected through an inner PopupInputView, and receives the selected
 * list by local broadcast while attached to a window. Each broadcast stores the list and writes a
 * pluralised count into the inner view; initializeView and setFieldValue are passed straight to
 * that view. The field and unit getters return null and fillValues and setUnitFieldValue do
 * nothing, so the list is read only through getSelectedKeywords.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;

public class KeywordsView extends LinearLayout implements IListingView, IStockItemFieldView
{
    private List<String> selectedKeywords;

    private final BroadcastReceiver keywordsSelectedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // A missing extra gives null, which handleKeywordSelection treats as no keywords.
            selectedKeywords = intent.getStringArrayListExtra("EXTRA_SELECTED_KEYWORDS");
            handleKeywordSelection(selectedKeywords);
        }
    };

    private final Activity activity;
    private final PopupInputView keywordsInputView;

    public KeywordsView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;

        LinearLayout mainInputLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_keywords, this);

        keywordsInputView = mainInputLayout.findViewById(R.id.edit_stock_item_keywords_input_view);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so broadcasts sent while detached are
        // not received.
        LocalBroadcastManager.getInstance(activity).registerReceiver(keywordsSelectedReceiver,
                new IntentFilter("ACTION_KEYWORDS_SELECTED"));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(keywordsSelectedReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void fillValues(final StockMetadataListType stockMetadataListType, final List<String> valuesToAddToSpinner, final String selectedValue)
    {
    }

    @Override
    public void setFieldValue(final String fieldValue, final StockMetadataFieldType stockMetadataFieldType)
    {
        keywordsInputView.setFieldValue(fieldValue, stockMetadataFieldType);
    }

    @Override
    public String getFieldValue(final StockMetadataFieldType stockMetadataFieldType)
    {
        return null;
    }

    @Override
    public String getUnitFieldValue(final StockMetadataFieldType stockMetadataFieldType)
    {
        return null;
    }

    @Override
    public void setUnitFieldValue(final String unitFieldValue)
    {
    }

    @Override
    public void initializeView(final StockMetadataFieldType stockMetadataFieldType, final IOnStockItemFieldValueChangedListener valueChangedListener)
    {
        keywordsInputView.initializeView(stockMetadataFieldType, valueChangedListener);
    }

    public void handleKeywordSelection(final List<String> selectedKeywords)
    {
        this.selectedKeywords = selectedKeywords;
        final String selectedKeywordsText;

        // Null and an empty list both give an empty field. Three keywords, for example, give the
        // plural string formatted with 3.
        final int numberOfKeywords = selectedKeywords == null ? 0 : selectedKeywords.size();

        if (numberOfKeywords == 0)
            selectedKeywordsText = "";
        else
            selectedKeywordsText = getResources().getQuantityString(R.plurals.edit_stock_item_keywords_number_selected, numberOfKeywords, numberOfKeywords);

        // Always written as KEYWORD, whatever type initializeView received.
        keywordsInputView.setFieldValue(selectedKeywordsText, StockMetadataFieldType.KEYWORD);
    }

    public List<String> getSelectedKeywords()
    {
        // Null until a selection arrives or handleKeywordSelection is called.
        return selectedKeywords;
    }
}
