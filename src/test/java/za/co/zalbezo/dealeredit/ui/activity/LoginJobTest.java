package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.AccountManager;

import org.junit.Test;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.helper.PreferenceHelper;

public class LoginJobTest extends AppTest {

    @Test
    public void onlineLoginStoresTheAccountAndOpensTheStockList() {
        ListStockItemsActivity list = loginAsNewDealer();

        assertNotNull(list);
        assertEquals(1, AccountManager.get(list).getAccountsByType("za.co.zalbezo.dealeredit").length);
        assertNotNull(PreferenceHelper.getInstance().getAccessKey());
        assertNotNull(PreferenceHelper.getInstance().getDealerId());
    }
}
