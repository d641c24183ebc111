/*
 * Signs in against a local server, then points the address lookup at that server through user
 * settings. Each test dispatches a search through the app container and checks the result status.
 * The security setting holds a client ID and secret as JSON. Searches succeed only when those
 * credentials are right and the server is up. Missing or wrong credentials, or a closed server,
 * give other statuses.
 */
package com.lanlevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.AddressSearchResult.SearchStatus;
import com.lanlevia.common.service.AddressLookupSearchRequest;
import com.lanlevia.common.service.AddressLookupSearchResponse;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.data.IDatabase;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The address search of the capture screens (the common handler over AddressLookupClient), with its client-credentials token. */
@RunWith(RobolectricTestRunner.class)
public class AddressLookupTest {
    private final LocalServer server;
    private final SettingStore settings;

    public AddressLookupTest() throws Exception {
        server = LocalServer.start();
        AppContainer.signIn(server);
        // The first sync brings the organisation's address service settings.
        settings = AppContainer.get(SettingStore.class);
        // Drops the last character of the root URL. A root ending in a slash is stored without it.
        settings.putUser("TM.LOCATIONAPIURL", server.rootUrl().substring(0, server.rootUrl().length() - 1));
    }

    @After
    public void tearDown() {
        // The database opened by signing in is closed before the server and the container go.
        AppContainer.get(IDatabase.class).close();
        server.close();
        ServiceLocator.build(null);
    }

    /**
     * Returns only the status, for tests that check nothing else.
     */
    private SearchStatus search(String text) throws Exception {
        AddressLookupSearchResponse response = AppContainer.dispatch(new AddressLookupSearchRequest(text, 53.79, -1.54));
        return response.getAddress().getStatus();
    }

    @Test
    public void anAddressIsFoundWithTheServiceToken() throws Exception {
        // The handler reads these credentials from settings to get the service token before it
        // searches.
        settings.putUser("TM.LOCATIONAPISECURITY", "{\"ClientID\":\"address-client\",\"ClientSecret\":\"address-secret\"}");
        AddressLookupSearchResponse response = AppContainer.dispatch(new AddressLookupSearchRequest("Station Road", 53.79, -1.54));
        assertEquals(SearchStatus.Ok, response.getAddress().getStatus());
        assertEquals("12 Station Road", response.getAddress().getAddresses().get(0).getAddressLine1());
    }

    @Test
    public void aPositionIsSentWithADecimalPointWhateverTheLocale() throws Exception {
        settings.putUser("TM.LOCATIONAPISECURITY", "{\"ClientID\":\"address-client\",\"ClientSecret\":\"address-secret\"}");
        Locale locale = Locale.getDefault();
        // German formatting writes decimals with a comma. The search still finds addresses only if
        // the position goes out with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            AddressLookupSearchResponse response = AppContainer.dispatch(new AddressLookupSearchRequest("Station Road", 53.79, -1.54));
            assertTrue(!response.getAddress().getAddresses().isEmpty());
        } finally {
            // Restores the previous locale even when the assertion fails, so later tests are
            // unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void missingOrWrongCredentialsAreAConfigurationErrorAndNoServerNoConnection() throws Exception {
        // With no security setting stored yet, the search reports a configuration error before any
        // request.
        assertEquals(SearchStatus.SearchConfigurationError, search("Station Road"));
        settings.putUser("TM.LOCATIONAPISECURITY", "{\"ClientID\":\"address-client\",\"ClientSecret\":\"wrong\"}");
        // A wrong secret is only required to fail, whatever status it reports.
        assertTrue(search("Station Road") != SearchStatus.Ok);
        settings.putUser("TM.LOCATIONAPISECURITY", "{\"ClientID\":\"address-client\",\"ClientSecret\":\"address-secret\"}");
        server.close();
        // With correct credentials stored but the server closed, the failure shows as no
        // connection.
        assertEquals(SearchStatus.NoConnection, search("Station Road"));
    }
}
