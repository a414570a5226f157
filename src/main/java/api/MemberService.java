package api;

import com.google.gson.JsonElement;

import app.model.PaymentCard;
import app.model.Referral;
import app.model.UserInfo;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The member's smart card: registration, its payment cards and the card-portal callback.
 */
public interface MemberService {
    @GET("smart-card/register")
    Call<JsonElement> registerSmartCard(@Query("memberId") String memberId);

    @POST("smart-card/cards")
    @Multipart
    Call<JsonElement> getCards(@Part("userInfo") UserInfo userInfo);

    @POST("smart-card/add-card")
    @Multipart
    Call<JsonElement> addCard(@Part("referral") Referral referral);

    @POST("smart-card/delete-card")
    @Multipart
    Call<JsonElement> deleteCard(@Part("card") PaymentCard card);

    @POST("smart-card/outstanding-bill")
    @Multipart
    Call<JsonElement> checkOutstandingBill(@Part("userInfo") UserInfo userInfo);

    /** parameters is the callback's query ("?a=b"), resolved against the callback's base URL. */
    @GET
    Call<Void> sendCardCallback(@Url String parameters);
}
