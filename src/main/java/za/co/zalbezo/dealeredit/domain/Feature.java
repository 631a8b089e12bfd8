/*
 * Immutable pairing of a feature name with a flag telling whether it is standard; both are fixed
 * in the constructor.
 */
package za.co.zalbezo.dealeredit.domain;

public final class Feature {

    private final String name;
    private final boolean standard;

    public Feature(final String name, final boolean standard) {
        this.name = name;
        this.standard = standard;
    }

    public String getName() {
        return name;
    }

    public boolean isStandard() {
        return standard;
    }
}
