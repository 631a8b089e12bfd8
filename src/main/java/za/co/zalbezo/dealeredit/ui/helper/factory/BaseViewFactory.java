package za.co.zalbezo.dealeredit.ui.helper.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.service.IStockMetadataService;
import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;
import za.co.zalbezo.dealeredit.service.impl.DefaultStockMetadataService;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.helper.IMandatoryFieldView;
import za.co.zalbezo.dealeredit.ui.listener.IOnInputViewValueChangeListener;
import za.co.zalbezo.dealeredit.ui.view.IDependentListingView;
import za.co.zalbezo.dealeredit.ui.view.IListingView;
import za.co.zalbezo.dealeredit.ui.view.ImageContainer;
import za.co.zalbezo.dealeredit.ui.view.InputView;

/**
 * Shared setup for category edit forms. attachView must run first, because wireUpEventHandlers and
 * updateImagesFromFolder use the fields it sets.
 */
public abstract class BaseViewFactory implements IViewFactory {
  private static final IStockMetadataService STOCK_METADATA_SERVICE =
      DefaultStockMetadataService.getInstance();

  private EditStockItemActivity editStockItemActivity;
  private ViewGroup mainView;
  private ImageContainer imageContainer;
  private Button saveButton;

  @Override
  public final void attachView(
      EditStockItemActivity editStockItemActivity,
      ViewGroup parentContainerView,
      CategoryGroupType categoryGroup,
      String subCategory) {
    this.editStockItemActivity = editStockItemActivity;
    // With attachToRoot true, inflate returns parentContainerView rather than the layout root. So
    // mainView is the whole container, and later lookups search all of it.
    this.mainView = (ViewGroup) LayoutInflater
        .from(editStockItemActivity)
        .inflate(getMainLayoutResourceId(), parentContainerView, true);
    this.imageContainer = mainView.findViewById(R.id.image_container);
    this.saveButton = mainView.findViewById(R.id.edit_stock_item_save_button);

    // Listener links and mandatory flags are set before fillValues puts values into the views.
    initializeValidation(mainView);
    customizeView();
    fillValues(mainView, categoryGroup, subCategory);
  }

  @Override
  public void wireUpEventHandlers() {
    // Throws NullPointerException if attachView has not run or the layout has no save button.
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        editStockItemActivity.tryToSaveStockItem();
      }
    });
  }

  @Override
  public void fillValues(View mainView, CategoryGroupType categoryGroup, String subCategory) {
    Map<StockMetadataFieldType, String> fieldDefaultValues = getFieldDefaultValues(categoryGroup);

    for (StockMetadataListType listType : StockMetadataListType.values()) {
      for (StockMetadataFieldType field : listType.getFields()) {
        // A field with no resource id has no view to fill.
        if (field.getFieldResourceId() == null) {
          continue;
        }

        View view = mainView.findViewById(field.getFieldResourceId());
        if (view instanceof IListingView) {
          // Fetched again for each listing field. An empty or null list hides the view instead of
          // filling it.
          List<String> values = getValues(categoryGroup, subCategory, listType);
          if (values == null || values.isEmpty()) {
            view.setVisibility(View.GONE);
            continue;
          }

          // Null when the category group defines no default for this field.
          String fieldDefaultValue = fieldDefaultValues.get(field);

          IListingView listingView = (IListingView) view;
          listingView.fillValues(listType, values, fieldDefaultValue);
        } else if (view instanceof IDependentListingView) {
          Map<String, Map<String, List<String>>> mmvValues = getMmvValues(categoryGroup);
          // Unlike an empty list, missing data here leaves the dependent view visible and
          // unfilled.
          if (mmvValues == null || mmvValues.isEmpty()) {
            continue;
          }

          IDependentListingView listingView = (IDependentListingView) view;
          listingView.fillDependentValues(listType, mmvValues);
        }
      }
    }
  }

  @Override
  public void updateImagesFromFolder(String folderPath) {
    if (imageContainer != null && folderPath != null) {
      imageContainer.updateImagesFromFolder(folderPath);
    }
  }

  @Override
  public int getDimensionLayoutResourceId() {
    // -1 means there is no dimensions layout. Subclasses that have one override this.
    return -1;
  }

  // region Package-private methods
  void initializeValidation(View view) {
    // If the layout has no subcategory view, no make link is made.
    InputView subCategoryInputView = view.findViewById(StockMetadataFieldType.SUBCATEGORY.getFieldResourceId());
    if (subCategoryInputView == null) {
      return;
    }

    // A missing make view is passed on as null. A make view that is not a listener throws
    // ClassCastException.
    IOnInputViewValueChangeListener makeInputView =
        (IOnInputViewValueChangeListener) view.findViewById(StockMetadataFieldType.MAKE.getFieldResourceId());
    subCategoryInputView.setInputViewValueChangeListener(makeInputView);
  }

  @LayoutRes
  abstract int getMainLayoutResourceId();

  abstract CategoryGroupType getCategoryGroup();

  abstract int[] getMandatoryFieldIds();
  // endregion

  // region Private methods
  private void customizeView() {
    int[] mandatoryFieldIds = getMandatoryFieldIds();
    customizeMandatoryFields(mainView, mandatoryFieldIds);
  }

  private void customizeMandatoryFields(ViewGroup viewGroup, int[] mandatoryFieldIds) {
    for (int mandatoryFieldId : mandatoryFieldIds) {
      View mandatoryField = viewGroup.findViewById(mandatoryFieldId);
      // An id absent from the layout gives null, which fails instanceof and is skipped.
      if (mandatoryField instanceof IMandatoryFieldView) {
        IMandatoryFieldView mandatoryFieldView = (IMandatoryFieldView) mandatoryField;
        mandatoryFieldView.setMandatory(true);
      }
    }
  }

  private Map<StockMetadataFieldType, String> getFieldDefaultValues(CategoryGroupType categoryGroup) {
    return STOCK_METADATA_SERVICE
        .getFieldDefaultValues(categoryGroup);
  }

  private List<String> getValues(CategoryGroupType categoryGroup, String subCategory, StockMetadataListType listType) {
    List<String> retVal = new ArrayList<>();

    // Of the non-simple lists, only SUBCATEGORY and KEYWORD get entries. Every other type returns
    // an empty list, so fillValues hides its view.
    if (listType.isSimpleList()) {
      retVal.addAll(STOCK_METADATA_SERVICE.getCommonStockMetadata(categoryGroup, listType));
    } else {
      switch (listType) {
        case SUBCATEGORY:
          retVal.addAll(STOCK_METADATA_SERVICE
              .getSubcategories(categoryGroup, subCategory));
          break;
        case KEYWORD:
          // A single empty entry keeps the list non-empty, so the keyword view stays visible.
          retVal.add("");
          break;
        default:
          break;
      }
    }

    return retVal;
  }

  private Map<String, Map<String, List<String>>> getMmvValues(CategoryGroupType categoryGroup) {
    // The two-level map is passed whole to the dependent views, and each view reads the levels it
    // needs.
    return STOCK_METADATA_SERVICE.getMmv(categoryGroup);
  }
  // endregion
}
