package za.co.zalbezo.dealeredit.ui.helper.factory;

import android.view.View;
import android.view.ViewGroup;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;

/**
 * Contract for category edit forms. attachView comes first, then wireUpEventHandlers.
 * BaseViewFactory returns -1 from getDimensionLayoutResourceId when there is no dimensions layout.
 */
public interface IViewFactory {
  void attachView(EditStockItemActivity editStockItemActivity, ViewGroup parentContainerView, CategoryGroupType categoryGroup, String subCategory);

  void wireUpEventHandlers();

  void fillValues(View mainView, CategoryGroupType categoryGroup, String subCategory);

  void updateImagesFromFolder(String folderPath);

  int getDimensionLayoutResourceId();
}
