/*
 * Turns a service-layer result advert into the internal domain Advert. convertAdvert copies the
 * id, hire and price fields across unchanged and hands the product and target lists to two
 * helpers. The helpers map each entry's type through the EnumConverter singleton and collect the
 * results into sets. A null advert gives null, while a null list gives an empty set, so the built
 * advert gets no null collection from here.
 */
package za.co.zalbezo.dealeredit.service.converter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.co.zalbezo.dealeredit.domain.Advert;
import za.co.zalbezo.dealeredit.service.domain.result.AdvertProduct;
import za.co.zalbezo.dealeredit.service.domain.result.AdvertTarget;

/**
 * Converter that converts between {@link Advert} domain implementations used internally.
 */
final class AdvertConverter {

    private AdvertConverter() {
    }

    /**
     * This holder is initialised only on the first getInstance call, so the single instance is
     * created lazily, and class initialisation makes sure it is created once even if the first
     * calls run at the same time.
     */
    private static class InstanceHolder {
        private static final AdvertConverter INSTANCE = new AdvertConverter();
    }

    /**
     * Get the singular instance of this converter.
     *
     * @return the instance
     */
    public static AdvertConverter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Advert convertAdvert(za.co.zalbezo.dealeredit.service.domain.result.Advert source) {
        return source != null
                ? new Advert.Builder()
                        .withId(source.getId())
                        .withForHire(source.isForHire())
                        .withPrice(source.getPrice())
                        .withTradePrice(source.getTradePrice())
                        .withPriceOnAsking(source.isPriceOnAsking())
                        .withPriceSuffix(source.getPriceSuffix())
                        .withAdvertProducts(convertAdvertProducts(source.getAdvertProducts()))
                        .withAdvertTargets(convertAdvertTargets(source.getAdvertTargets()))
                        .build()
                : null;
    }

    /**
     * Each target keeps its id and gets its type converted. The HashSet does not keep the source
     * order, and it collapses entries that are equal under the domain class's equals.
     */
    private Set<za.co.zalbezo.dealeredit.domain.AdvertTarget> convertAdvertTargets(List<AdvertTarget> advertTargets) {
        // This immutable empty set is returned for a null list, so callers cannot add to it.
        Set<za.co.zalbezo.dealeredit.domain.AdvertTarget> result = Collections.emptySet();

        if (advertTargets != null) {
            result = new HashSet<>(advertTargets.size());
            for (AdvertTarget target : advertTargets) {
                result.add(new za.co.zalbezo.dealeredit.domain.AdvertTarget(
                        target.getId(),
                        EnumConverter.getInstance().convertAdvertTargetType(target.getAdvertTargetType())));
            }
        }

        return result;
    }

    private Set<za.co.zalbezo.dealeredit.domain.AdvertProduct> convertAdvertProducts(List<AdvertProduct> advertProducts) {
        Set<za.co.zalbezo.dealeredit.domain.AdvertProduct> result = Collections.emptySet();

        if (advertProducts != null) {
            result = new HashSet<>(advertProducts.size());
            for (AdvertProduct product : advertProducts) {
                result.add(new za.co.zalbezo.dealeredit.domain.AdvertProduct(
                        EnumConverter.getInstance().convertAdvertProductType(product.getAdvertProductType())));
            }
        }

        return result;
    }

}
