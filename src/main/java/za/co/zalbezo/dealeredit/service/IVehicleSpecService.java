/*
 * Looks up vehicle data over the network, either by VIN or by specification. A VIN lookup within a
 * category group can return several candidate stock items. Features come back grouped under string
 * keys, found either from a full VehicleSpec or from a numeric atMmvCode.
 */
package za.co.zalbezo.dealeredit.service;

import java.util.List;
import java.util.Map;

import za.co.zalbezo.dealeredit.domain.CategoryGroupType;
import za.co.zalbezo.dealeredit.domain.Feature;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.exception.NoNetworkException;
import za.co.zalbezo.dealeredit.exception.ServiceFailureException;
import za.co.zalbezo.dealeredit.service.domain.rest.request.VehicleSpec;

public interface IVehicleSpecService {

    List<StockItem> getSpecByVin(String vin, CategoryGroupType categoryGroupType)
            throws NoNetworkException, ServiceFailureException;

    Map<String, List<Feature>> getFeaturesBySpec(VehicleSpec vehicleSpec)
            throws NoNetworkException, ServiceFailureException;

    Map<String, List<Feature>> getFeaturesByAtMmvCode(long atMmvCode)
            throws NoNetworkException, ServiceFailureException;
}
