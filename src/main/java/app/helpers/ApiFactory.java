/*
 * Hands out Retrofit services for the loyalty server. Each call builds a new client from the value
 * baseUrl holds at that moment, so a change to baseUrl applies only to services created
 * afterwards.
 */
package app.helpers;

import api.ApiClient;
import api.CardService;
import api.MemberService;
import googlecom.codelab.meera.services.AuthenticationsService;
import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.services.TransactionsService;

/**
 * The loyalty server's APIs, each built on ApiClient for baseUrl.
 */
public class ApiFactory {
    /** Set from the server_url setting when the app starts. */
    public static String baseUrl;

    public static SettingService getAccountApi() {
        return create(SettingService.class);
    }

    public static DashboardService getContentApi() {
        return create(DashboardService.class);
    }

    /**
     * Returns the same service type as getContentApi; the two differ only in name.
     */
    public static DashboardService getSettingsApi() {
        return create(DashboardService.class);
    }

    public static MemberService getMemberApi() {
        return create(MemberService.class);
    }

    public static CardService getQrCodeApi() {
        return create(CardService.class);
    }

    public static AuthenticationsService getAuthenticationsApi() {
        return create(AuthenticationsService.class);
    }

    public static TransactionsService getTransactionsApi() {
        return create(TransactionsService.class);
    }

    /**
     * Nothing is cached, so two calls give two Retrofit instances. baseUrl must be set and must
     * end in '/', or Retrofit's builder throws.
     */
    private static <T> T create(Class<T> service) {
        return ApiClient.getClient(baseUrl).create(service);
    }
}
