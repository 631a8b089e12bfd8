/*
 * Holds the error string resource id for validators, where -1 means no message; subclasses assign
 * it themselves.
 */
package za.co.zalbezo.dealeredit.ui.helper.validator;

/**
 * Base input validator.
 */
public abstract class BaseInputValidator implements InputValidator {

    protected int errorMessageResourceId = -1;

    @Override
    public int getErrorMessageResourceId() {
        return errorMessageResourceId;
    }
}
