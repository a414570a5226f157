/*
 * Declares Retrofit GET endpoints for dashboard data: partners, SLA, catalog, call centers, best
 * deal and offers. Each returns the raw JSON reply unparsed.
 */
package googlecom.codelab.meera.services;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DashboardService {
    @GET("partner/get")
    Call<JsonElement> getPartners();

    @GET("SLA")
    Call<JsonElement> getSLA();

    @GET("catalog")
    Call<JsonElement> getCatalog();

    @GET("callCenter/get-all")
    Call<JsonElement> getCallCenter();

    @GET("best-deal")
    Call<JsonElement> getBestDeal();

    @GET("offer")
    Call<JsonElement> getOffers();

}
