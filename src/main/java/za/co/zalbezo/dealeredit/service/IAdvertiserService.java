/*
 * Fetches advertisers by the user's dealer, delivering results to a SOAP 1.1 observer instead of
 * returning them.
 */
package za.co.zalbezo.dealeredit.service;

import com.alexgilleran.icesoap.observer.SOAP11Observer;

import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.domain.result.GetAdvertiserResult;

public interface IAdvertiserService {

    void getAdvertisersByDealerId(User user, SOAP11Observer<GetAdvertiserResult> observer);
}
