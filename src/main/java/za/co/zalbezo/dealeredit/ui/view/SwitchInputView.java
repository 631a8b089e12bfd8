/*
 * Wraps a Switch with a label, reads the label, the on and off texts and the initial checked state
 * from styled attributes, and reports the checked state as a boolean field value. Every change of
 * the checked state, whether from the user or from setFieldValue, first notifies the single
 * field-value listener given to initializeView. It then notifies each listener added with
 * addSwitchValueChangedListener, passing the field type stored by initializeView. Those extra
 * listeners live in a HashSet, so the same instance is registered only once and the order in which
 * they are notified is not fixed.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.listener.IOnStockItemFieldValueChangedListener;
import za.co.zalbezo.dealeredit.ui.listener.IOnSwitchViewValueChangedListener;
import za.co.zalbezo.dealeredit.util.TextUtil;

/**
 * View which contains a Switch view button.
 */
public class SwitchInputView extends RelativeLayout implements IStockItemFieldView {
    private final Set<IOnSwitchViewValueChangedListener> onSwitchInputViewValueChangedListeners = new HashSet<>();
    private Switch switchView;
    private boolean isChecked;
    private String label;
    private String switchTextOn;
    private String switchTextOff;
    private StockMetadataFieldType stockMetadataFieldType;
    private IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener;

    public SwitchInputView(Context context) {
        this(context, null);
    }

    public SwitchInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initializeAttributes(context, attributeSet);

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_switch_input_view, this, false);

        initializeViews(relativeLayout);
    }

    /**
     * @see IStockItemFieldView#setFieldValue
     */
    @Override
    public void setFieldValue(String value, StockMetadataFieldType stockMetadataFieldType) {
        // Boolean.valueOf treats null and any text other than "true" in any letter case as false,
        // so such values uncheck the switch. CompoundButton only fires its change listener when
        // the state actually differs, so listeners hear about this call only when it flips the
        // switch.
        switchView.setChecked(Boolean.valueOf(value));
    }

    /**
     * @see IStockItemFieldView#getFieldValue
     */
    @Override
    public String getFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        // The field type is ignored, so every call reports the switch state.
        return TextUtil.toString(Boolean.valueOf(switchView.isChecked()));
    }

    /**
     * @see IStockItemFieldView#setUnitFieldValue
     */
    @Override
    public void setUnitFieldValue(String value) {
        // No-op.
    }

    /**
     * @see IStockItemFieldView#getUnitFieldValue
     */
    @Override
    public String getUnitFieldValue(StockMetadataFieldType stockMetadataFieldType) {
        return null;
    }

    /**
     * @see IStockItemFieldView#initializeView(StockMetadataFieldType, IOnStockItemFieldValueChangedListener)
     */
    @Override
    public void initializeView(StockMetadataFieldType stockMetadataFieldType, IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener) {
        setStockMetadataFieldType(stockMetadataFieldType);
        setValueChangedListener(onStockItemFieldValueChangedListener);
    }

    /**
     * Both the container and the inner Switch are toggled; without the second call the switch
     * would stay interactive.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        switchView.setEnabled(enabled);
    }

    /**
     * Fetches the defined attributes.
     *
     * @param attributeSet Attribute set for this view.
     */
    private void initializeAttributes(Context context, AttributeSet attributeSet) {
        // The numeric indexes are positions in the switch_input_view styleable array. A missing
        // checked attribute defaults to false, and the finally block recycles the array even if a
        // read throws.
        TypedArray arr = context.obtainStyledAttributes(attributeSet, R.styleable.switch_input_view, 0, 0);
        try {
            label = arr.getString(2);
            switchTextOn = arr.getString(0);
            switchTextOff = arr.getString(1);
            isChecked = arr.getBoolean(3, false);
        } finally {
            arr.recycle();
        }
    }

    private void initializeViews(RelativeLayout relativeLayout) {
        // The layout is inflated without attaching and then added here with -1 (MATCH_PARENT) for
        // width and height. This must happen before the findViewById calls below, which search
        // this view's children.
        addView(relativeLayout, -1, -1);

        TextView textView = findViewById(R.id.switch_input_view_label_text_view);
        textView.setText(label);

        switchView = findViewById(R.id.switch_input_view_switch);
        switchView.setTextOn(switchTextOn);
        switchView.setTextOff(switchTextOff);
        switchView.setSwitchTypeface(DealerEditApplication.AppConfig.DEFAULT_TYPEFACE);
        // The initial state is applied before the change listener is registered, so loading it
        // notifies no one.
        switchView.setChecked(isChecked);

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // If the switch is toggled before initializeView, this listener is still null and
                // is skipped, while the set listeners receive a null field type.
                if (onStockItemFieldValueChangedListener != null) {
                    onStockItemFieldValueChangedListener.onStockItemFieldValueChanged(stockMetadataFieldType);
                }

                for (IOnSwitchViewValueChangedListener onSwitchViewValueChangedListener : onSwitchInputViewValueChangedListeners) {
                    onSwitchViewValueChangedListener.onSwitchViewValueChanged(stockMetadataFieldType, isChecked);
                }
            }
        });
    }

    private void setStockMetadataFieldType(StockMetadataFieldType stockMetadataFieldType) {
        this.stockMetadataFieldType = stockMetadataFieldType;
    }

    public void addSwitchValueChangedListener(IOnSwitchViewValueChangedListener onSwitchInputViewValueChangedListener) {
        // Null is ignored. There is no removal method, so a registered listener stays for the life
        // of the view.
        if (onSwitchInputViewValueChangedListener != null) {
            onSwitchInputViewValueChangedListeners.add(onSwitchInputViewValueChangedListener);
        }
    }

    private void setValueChangedListener(IOnStockItemFieldValueChangedListener onStockItemFieldValueChangedListener) {
        this.onStockItemFieldValueChangedListener = onStockItemFieldValueChangedListener;
    }
}
