/*
 * Flattens a three-level map (main value, then sub value, then a list of sub-sub values) into
 * tables keyed by position, which subclasses query by index. The constructor builds the tables
 * once. The getters return copies, and an index with no entry, such as -1, gives an empty list
 * instead of null. Positions follow the iteration order of the map passed in, so indices only make
 * sense against that same order.
 */
package za.co.zalbezo.dealeredit.ui.helper.handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.service.domain.StockMetadataListType;

public abstract class BaseDependencyHandler {

    private final List<String> mainValues = new ArrayList<>();
    /**
     * Key is a main value's position in mainValues; the value lists that entry's sub keys in map
     * order.
     */
    private final Map<Integer, List<String>> subValues = new LinkedHashMap<>();
    /**
     * Keyed by main position, then by sub position. The inner list is the one from the input map;
     * callers get a copy through getSubSubValues.
     */
    private final Map<Integer, Map<Integer, List<String>>> subSubValues = new LinkedHashMap<>();

    protected BaseDependencyHandler(Map<String, Map<String, List<String>>> dependencyFieldValues) {
        processValues(dependencyFieldValues);
    }

    public abstract void loadData(StockMetadataListType mainMetadataType, StockMetadataListType subMetadataType, StockMetadataListType subSubMetadataType);
    public abstract String getMainData();
    public abstract String getSubData();
    public abstract String getSubSubData();

    protected List<String> getMainValues() {
        return mainValues == null ? new ArrayList<String>(0) : new ArrayList<>(mainValues);
    }

    protected List<String> getSubValues(int mainIndex) {
        List<String> result = subValues.get(mainIndex);
        return result == null ? new ArrayList<String>(0) : new ArrayList<>(result);
    }

    /**
     * Returns an empty list when either level has no entry, for example (-1, -1) before anything
     * is selected.
     */
    protected List<String> getSubSubValues(int mainIndex, int subIndex) {
        List<String> result = new ArrayList<>(0);
        Map<Integer, List<String>> tempSubSubValues = subSubValues.get(mainIndex);
        if (tempSubSubValues != null) {
            List<String> tempResult = tempSubSubValues.get(subIndex);
            if (tempResult != null) {
                result = new ArrayList<>(tempResult);
            }
        }
        return result;
    }

    private void processValues(Map<String, Map<String, List<String>>> dependencyFieldValues) {
        if (dependencyFieldValues != null) {
            int mainCounter = 0;
            for (Map.Entry<String, Map<String, List<String>>> mainEntry : dependencyFieldValues.entrySet()) {
                String mainKey = mainEntry.getKey();
                mainValues.add(mainKey);

                // Example: for {"A": {"x": [...], "y": [...]}, "B": {...}}, "A" gets position 0
                // and subValues[0] is ["x", "y"].
                subValues.put(mainCounter, new ArrayList<>(mainEntry.getValue().keySet()));

                int subCount = 0;
                for (Map.Entry<String, List<String>> subEntry : mainEntry.getValue().entrySet()) {
                    List<String> value = subEntry.getValue();

                    Map<Integer, List<String>> subMap = subSubValues.get(mainCounter);
                    if (subMap == null) {
                        subMap = new LinkedHashMap<>();
                        subSubValues.put(mainCounter, subMap);
                    }
                    // Continuing the example, subSubValues[0][1] holds the list under "y".
                    subMap.put(subCount, value);

                    subCount++;
                }

                mainCounter++;
            }
        }
    }
}
