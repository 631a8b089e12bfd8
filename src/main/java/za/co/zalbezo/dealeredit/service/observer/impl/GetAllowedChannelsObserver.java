/*
 * Checks, after an advertiser lookup, whether the account may use all four restricted vehicle
 * channels, and reports the outcome to a login listener. On a successful result it builds the
 * allowed-channel list from the advertiser's attributes, removing each channel whose state
 * attribute is DISABLED. It calls the success callback only when truck, van, farm and plant all
 * remain. A missing result, an unsuccessful result or a missing channel each map to their own
 * localized error message, and request exceptions are written to the debug log.
 */
package za.co.zalbezo.dealeredit.service.observer.impl;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.ChannelType;
import za.co.zalbezo.dealeredit.domain.User;
import za.co.zalbezo.dealeredit.service.domain.result.Attribute;
import za.co.zalbezo.dealeredit.service.domain.result.GetAdvertiserResult;
import za.co.zalbezo.dealeredit.service.observer.IOnAdvertiserRequestResultListener;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;
import za.co.zalbezo.dealeredit.util.LogUtil;

public class GetAllowedChannelsObserver implements SOAP11Observer<GetAdvertiserResult> {
    private static final String TAG = GetAllowedChannelsObserver.class.getSimpleName();
    /**
     * Attribute names and values are compared exactly and case-sensitively, so a value of
     * "disabled" in lower case does not remove a channel.
     */
    private static final String ATTRIBUTE_DISABLED = "DISABLED";
    private static final String ATTRIBUTE_STATE_FOR_TRUCK = "StateForTrucks";
    private static final String ATTRIBUTE_STATE_FOR_VAN = "StateForVans";
    private static final String ATTRIBUTE_STATE_FOR_FARM = "StateForFarm";
    private static final String ATTRIBUTE_STATE_FOR_PLANT = "StateForPlant";

    private final User user;
    private final IOnAdvertiserRequestResultListener onAdvertiserRequestResultListener;

    public GetAllowedChannelsObserver(User user, IOnAdvertiserRequestResultListener onAdvertiserRequestResultListener) {
        this.user = user;
        this.onAdvertiserRequestResultListener = onAdvertiserRequestResultListener;
    }

    @Override
    public void onCompletion(Request<GetAdvertiserResult, SOAP11Fault> getAdvertiserResultSOAP11FaultRequest) {
        GetAdvertiserResult result = getAdvertiserResultSOAP11FaultRequest.getResult();
        if (result == null) {
            onAdvertiserRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_cannot_get_advertiser_data));
        } else if (!result.isResultTypeSuccess()) {
            // An unsuccessful advertiser result is reported as invalid credentials, not as a
            // lookup failure.
            onAdvertiserRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_invalid_credentials));
        } else {
            List<ChannelType> allowedChannels = handleRestrictedChannels(result.getAdvertiser().getAttributes());
            if (userHasCmtPermission(allowedChannels)) {
                // The user is passed on unchanged; this step only decides whether login may
                // continue.
                onAdvertiserRequestResultListener.onAdvertiserRequestSuccess(user);
            } else {
                onAdvertiserRequestResultListener.onErrorDuringLogin(DealerEditApplication.getAppContext().getString(R.string.login_error_message_not_have_cmt_rights));
            }
        }
    }

    private List<ChannelType> handleRestrictedChannels(List<Attribute> attributes) {
        // Starts from every channel type and drops ALL, so channels are allowed by default and
        // removed only by an explicit DISABLED state. An advertiser with no matching attributes
        // keeps all of them.
        List<ChannelType> allowedChannels = new ArrayList<>(Arrays.asList(ChannelType.values()));
        allowedChannels.remove(ChannelType.ALL);
        for (Attribute attribute : attributes) {
            String name = attribute.getName();
            // Attributes whose names are not one of the four state names fall through the switch
            // and are ignored.
            switch (name) {
                case ATTRIBUTE_STATE_FOR_TRUCK:
                    removeChannelIfDisabled(allowedChannels, attribute, ChannelType.TRUCK);
                    break;
                case ATTRIBUTE_STATE_FOR_VAN:
                    removeChannelIfDisabled(allowedChannels, attribute, ChannelType.VAN);
                    break;
                case ATTRIBUTE_STATE_FOR_FARM:
                    removeChannelIfDisabled(allowedChannels, attribute, ChannelType.FARM);
                    break;
                case ATTRIBUTE_STATE_FOR_PLANT:
                    removeChannelIfDisabled(allowedChannels, attribute, ChannelType.PLANT);
                    break;
            }
        }

        return allowedChannels;
    }

    private boolean userHasCmtPermission(List<ChannelType> allowedChannels) {
        // Needs all four channels. For example, an attribute StateForVans with value DISABLED
        // removes VAN, this returns false, and login stops with the no-rights message. Any other
        // channel types left in the list have no effect.
        return allowedChannels.contains(ChannelType.TRUCK)
                && allowedChannels.contains(ChannelType.VAN)
                && allowedChannels.contains(ChannelType.FARM)
                && allowedChannels.contains(ChannelType.PLANT);
    }

    private void removeChannelIfDisabled(List<ChannelType> allowedChannels, Attribute attribute, ChannelType channelType) {
        if (attribute.getValue().equals(ATTRIBUTE_DISABLED)) {
            // Removing a channel that is already gone changes nothing, so a repeated state
            // attribute leaves the list as it was.
            allowedChannels.remove(channelType);
        }
    }

    @Override
    public void onException(Request<GetAdvertiserResult, SOAP11Fault> getAdvertiserResultSOAP11FaultRequest, SOAPException e) {
        String exceptionDescription = ExceptionUtil.getDetailedExceptionDescription(e);
        // Formats the exception in detail and logs it at debug level under the class tag.
        LogUtil.d(TAG, "Exception occurred while retrieving token: " + exceptionDescription);
    }
}
