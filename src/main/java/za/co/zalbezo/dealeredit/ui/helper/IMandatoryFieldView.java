package za.co.zalbezo.dealeredit.ui.helper;

/**
 * BaseViewFactory calls setMandatory(true) on these views for every id its subclass lists.
 */
public interface IMandatoryFieldView {
  boolean isMandatory();

  void setMandatory(boolean mandatory);
}
