package za.co.zalbezo.dealeredit.service.converter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.service.domain.rest.response.Feature;

/**
 * Converter that converts between domain {@link Feature} datatypes and web service representations.
 */
public final class FeatureConverter {

    private FeatureConverter() {
    }

    private static class InstanceHolder {
        private static final FeatureConverter INSTANCE = new FeatureConverter();
    }

    /**
     * Get the singular instance of this converter.
     *
     * @return the instance
     */
    public static FeatureConverter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Convert the input map of key vs {@link Feature} collections into a freshly built corresponding domain map.
     *
     * @param source the source map
     * @return the converted map
     */
    public Map<String, List<za.co.zalbezo.dealeredit.domain.Feature>> convertFeatures(Map<String, List<Feature>> source) {
        // The result is never null, and is empty for a null source. LinkedHashMap keeps the source
        // map's iteration order for the keys.
        Map<String, List<za.co.zalbezo.dealeredit.domain.Feature>> result = new LinkedHashMap<>();

        if (source != null) {
            for (Map.Entry<String, List<Feature>> entry : source.entrySet()) {
                String key = entry.getKey();
                List<Feature> values = entry.getValue();
                // Entries with a null key, or a null or empty list, are dropped, so every list in
                // the result has at least one feature.
                if (key != null && values != null && !values.isEmpty()) {

                    List<za.co.zalbezo.dealeredit.domain.Feature> list = new ArrayList<>(values.size());
                    for (Feature feature : values) {
                        // A null element in the list throws NullPointerException here.
                        list.add(
                                new za.co.zalbezo.dealeredit.domain.Feature(feature.getFeatureName(),
                                        feature.isStandardFeature()));
                    }

                    result.put(key, list);
                }
            }
        }

        return result;
    }

}
