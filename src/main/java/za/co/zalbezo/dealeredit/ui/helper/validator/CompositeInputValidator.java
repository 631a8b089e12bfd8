/*
 * Runs several validators in the given order and fails as soon as any of them rejects the value.
 */
package za.co.zalbezo.dealeredit.ui.helper.validator;

import java.util.Arrays;
import java.util.List;

/**
 * Composite validator is used for collecting multiple {@link InputValidator} implementations
 * into one.
 */
public class CompositeInputValidator extends BaseInputValidator {

    private final List<InputValidator> inputValidators;

    public CompositeInputValidator(InputValidator... inputValidators) {
        this.inputValidators = Arrays.asList(inputValidators);
    }

    @Override
    public boolean validate(String value, boolean mandatory) {
        for (InputValidator inputValidator : inputValidators) {
            // Validators after the failing one are skipped. The composite's own error id stays -1
            // and is not copied from the failing validator.
            if (!inputValidator.validate(value, mandatory)) {
                return false;
            }
        }
        return true;
    }
}
