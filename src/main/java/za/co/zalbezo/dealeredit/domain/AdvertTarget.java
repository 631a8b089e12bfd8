/*
 * Pairs an optional id with one of three target types, with value equality on both fields so that
 * sets of targets drop duplicates.
 */
package za.co.zalbezo.dealeredit.domain;

public final class AdvertTarget {

    /**
     * Enum type.
     */
    public enum Type {
        AUTO_TRADER_WEBSITE, DEALER_WEBSITE, THIRD_PARTY_WEBSITE
    }

    private final String id;
    private final Type type;


    /**
     * Leaves the id null, so any two targets made this way with the same type are equal and hash
     * alike.
     */
    public AdvertTarget(Type type) {
        this(null, type);
    }

    public AdvertTarget(String id, Type type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    @SuppressWarnings ("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final AdvertTarget that = (AdvertTarget) o;

        // Both id and type must match, and a null id equals only a null id.
        if ((id != null) ? (!id.equals(that.id)) : (that.id != null)) {
            return false;
        }
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = (id != null) ? id.hashCode() : 0;
        result = (31 * result) + ((type != null) ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AdvertTarget{" + "id='" + id + '\'' + '\n' +
                ", type=" + type + '}';
    }
}
