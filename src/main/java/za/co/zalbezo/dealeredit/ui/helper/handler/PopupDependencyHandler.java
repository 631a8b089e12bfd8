/*
 * Drives three cascading popup fields. Choosing a main value reloads the sub field's choices, and
 * choosing a sub value reloads the sub-sub field's choices. Clearing a field blanks and disables
 * the fields below it. Listeners are attached in the constructor, but loadData must run before any
 * text change, because every handler reads the metadata types that loadData stores. Selections are
 * mapped to base-class positions by exact text.
 */
package za.co.zalbezo.dealeredit.ui.helper.handler;

import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.ui.helper.BaseTextWatcher;
import za.co.zalbezo.dealeredit.ui.view.PopupInputView;

public class PopupDependencyHandler extends BaseDependencyHandler {

    private final PopupInputView mainInputView;
    private final PopupInputView subInputView;
    private final PopupInputView subSubInputView;
    private StockMetadataListType mainMetadataType;
    private StockMetadataListType subMetadataType;
    private StockMetadataListType subSubMetadataType;
    /**
     * Position of the current main value in getMainValues(), or -1 when the text matches none. The
     * sub handler reads it, so it must be set before a sub value is chosen.
     */
    private int lastMainIndex;

    public PopupDependencyHandler(PopupInputView mainInputView,
                                  PopupInputView subInputView,
                                  PopupInputView subSubInputView,
                                  Map<String, Map<String, List<String>>> dependencyFieldValues) {
        super(dependencyFieldValues);
        this.mainInputView = mainInputView;
        this.subInputView = subInputView;
        this.subSubInputView = subSubInputView;

        wireUpEventHandlers();
    }

    @Override
    public void loadData(StockMetadataListType mainMetadataType, StockMetadataListType subMetadataType, StockMetadataListType subSubMetadataType) {
        this.mainMetadataType = mainMetadataType;
        this.subMetadataType = subMetadataType;
        this.subSubMetadataType = subSubMetadataType;

        mainInputView.fillValues(mainMetadataType, getMainValues(), null);
        // Index -1 yields empty lists, so the sub and sub-sub fields start with no choices until a
        // main value is picked.
        subInputView.fillValues(subMetadataType, getSubValues(-1), null);
        subSubInputView.fillValues(subSubMetadataType, getSubSubValues(-1, -1), null);
    }

    @Override
    public String getMainData() {
        // Each getter reads the first field of its metadata type and throws NullPointerException
        // if loadData has not run.
        return mainInputView.getFieldValue(mainMetadataType.getFields()[0]);
    }

    @Override
    public String getSubData() {
        return subInputView.getFieldValue(subMetadataType.getFields()[0]);
    }

    @Override
    public String getSubSubData() {
        return subSubInputView.getFieldValue(subSubMetadataType.getFields()[0]);
    }

    private void wireUpEventHandlers() {
        mainInputView.setOnTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                handleMainInputTextChange(charSequence);
                mainInputView.updateFieldIndicators(true);
            }
        });

        subInputView.setOnTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                handleSubInputTextChange(charSequence);
                subInputView.updateFieldIndicators(true);
            }
        });

        subSubInputView.setOnTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                subSubInputView.updateFieldIndicators(true);
            }
        });
    }

    private void handleMainInputTextChange(CharSequence charSequence) {
        if (charSequence.length() > 0) {
            subInputView.setEnabled(true);
            handleMainItemSelectedEvent();
        } else {
            // When the main text is empty, both dependent fields are blanked and disabled so that
            // no stale sub or sub-sub value remains.
            subInputView.setFieldValue("", subMetadataType.getFields()[0]);
            subInputView.setEnabled(false);
            subSubInputView.setFieldValue("", subSubMetadataType.getFields()[0]);
            subSubInputView.setEnabled(false);
        }
    }

    private void handleMainItemSelectedEvent() {
        // indexOf needs an exact match, so typed text that is not in the list gives -1 and an
        // empty sub list.
        int mainIndex = getMainValues().indexOf(mainInputView.getFieldValue(mainMetadataType.getFields()[0]));
        lastMainIndex = mainIndex;

        subInputView.fillValues(subMetadataType, getSubValues(mainIndex), null);
        // The old sub value belonged to the previous main value's list, so it is reset.
        subInputView.setFieldValue("", subMetadataType.getFields()[0]);
    }

    private void handleSubInputTextChange(CharSequence charSequence) {
        if (charSequence.length() > 0) {
            subSubInputView.setEnabled(true);
            handleSubItemSelectedEvent();
        } else {
            subSubInputView.setFieldValue("", subSubMetadataType.getFields()[0]);
            subSubInputView.setEnabled(false);
        }
    }

    private void handleSubItemSelectedEvent() {
        // Uses the stored lastMainIndex instead of rereading the main field, so it depends on
        // handleMainItemSelectedEvent having run first.
        int subIndex = getSubValues(lastMainIndex).indexOf(subInputView.getFieldValue(subMetadataType.getFields()[0]));
        subSubInputView.fillValues(subSubMetadataType, getSubSubValues(lastMainIndex, subIndex), null);
        subSubInputView.setFieldValue("", subSubMetadataType.getFields()[0]);
    }
}
