/*
 * Declares the server endpoints as Retrofit calls relative to BASE_URL. Every call returns an
 * Envelope, which is typed with a model when a payload is parsed and raw otherwise. GET methods
 * send @Query values in the URL, and form-encoded POSTs send @Field values in the body. A
 * "No-Authentication" header tells RequestInterceptor not to add the stored token. The marker
 * header itself is still sent along with the request.
 */
package ae.quadebex.smartrace.api;

import ae.quadebex.smartrace.api.model.Banks;
import ae.quadebex.smartrace.api.model.Camels;
import ae.quadebex.smartrace.api.model.Envelope;
import ae.quadebex.smartrace.api.model.News;
import ae.quadebex.smartrace.api.model.NewsDetail;
import ae.quadebex.smartrace.api.model.PrizeObject;
import ae.quadebex.smartrace.api.model.RaceDetail;
import ae.quadebex.smartrace.api.model.Races;
import ae.quadebex.smartrace.api.model.Settings;
import ae.quadebex.smartrace.api.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for API calls.
 */
@SuppressWarnings("WeakerAccess")
public interface ApiService {
    /**
     * The trailing slash is needed for relative paths to resolve after it, so "race/getRaceList"
     * is appended directly after the api/ segment.
     */
    String BASE_URL = "https://race-service.example/raceservice/api/";

    /**
     * The token is passed here as an explicit header, and the marker stops the interceptor from
     * adding a second token header, because it appends headers rather than replacing them.
     */
    @POST("Registration/ValidateUserToken")
    @Headers("No-Authentication: true")
    Call<Envelope> validateUserToken(@Header("token") String token);

    /**
     * The credentials and the two device identifiers go in the form body, and the marker stops any
     * stored token from being attached.
     */
    @Headers({
            "No-Authentication: true",
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("Registration/validateUser")
    @FormUrlEncoded
    Call<Envelope<User>> login(@Field("userName") String username,
                               @Field("password") String password,
                               @Field("deviceMACId") String deviceId,
                               @Field("deviceGCMId") String deviceToken);

    /**
     * Relies entirely on the interceptor to attach the stored token.
     */
    @GET("Registration/getUserProfile")
    Call<Envelope<User>> getProfile();

    /**
     * Only the user name is sent, and no token is attached.
     */
    @Headers({
            "No-Authentication: true",
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("Registration/forgotPassword")
    @FormUrlEncoded
    Call<Envelope> forgotPassword(@Field("userName") String username);

    /**
     * The country is sent as an int, while the expiry date is passed through as whatever string
     * the caller formats.
     */
    @Headers({
            "No-Authentication: true",
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("Registration/registerUser")
    @FormUrlEncoded
    Call<Envelope> register(@Field("registrationCountryId") int registrationCountryId,
                            @Field("participantNumber") String participantNum,
                            @Field("identificationId") String identificationId,
                            @Field("expiryDate") String expiryDate,
                            @Field("email") String email,
                            @Field("mobileNumber") String mobile,
                            @Field("password") String password);

    /**
     * Has no marker header, so the stored token identifies the user whose mobile and email are
     * updated.
     */
    @POST("Registration/updateUserProfileDetails")
    @FormUrlEncoded
    Call<Envelope> updateProfile(@Field("mobileNumber") String mobile,
                                 @Field("email") String email);

    /**
     * Authenticated by the stored token, like resetPassword below.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("Registration/updateMobile")
    @FormUrlEncoded
    Call<Envelope> updateMobile(@Field("mobileNumber") String mobile);

    /**
     * Sends the old and new passwords as form fields.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("Registration/resetPassword")
    @FormUrlEncoded
    Call<Envelope> resetPassword(@Field("oldPassword") String oldPass, @Field("newPassword") String newPass);

    /**
     * Unauthenticated, and the result is read from a raw Envelope.
     */
    @GET("Registration/getMaximumNumberOfAccount")
    @Headers("No-Authentication: true")
    Call<Envelope> getMaxCount();

    /**
     * Both ints go in the query, for example roundId=5&participantId=12.
     */
    @GET("race/getCamelsForRegistration")
    Call<Envelope<Camels>> getCamelsForRegistration(@Query("roundId") int roundId, @Query("participantId") int participantId);

    /**
     * Uses the stored token and returns the bank list in a typed Envelope.
     */
    @GET("Registration/getBankList")
    Call<Envelope<Banks>> getBankList();

    /**
     * Forces the en-GB culture header. Each document is sent as a String field, and each has a
     * matching extension field.
     */
    @FormUrlEncoded
    @Headers("culture: en-GB")
    @POST("Registration/createBeneficiary")
    Call<Envelope> createBeneficiary(@Field("participantId") String participantId,
                                     @Field("beneficiaryType") int beneficiaryType,
                                     @Field("beneficiaryCategory") int beneficiaryCategory,
                                     @Field("bankId") String bankId,
                                     @Field("accountName") String accountName,
                                     @Field("accountNumber") String accountNumber,
                                     @Field("iBAN") String iBAN,
                                     @Field("beneficiaryAddressCountry") int beneficiaryAddressCountry,
                                     @Field("identiificationId") String identiificationId,
                                     @Field("identiificationIdExpiryDate") String identiificationIdExpiryDate,
                                     @Field("identificationIssuedCountry") int identificationIssuedCountry,
                                     @Field("email") String email,
                                     @Field("mobileNumber") String mobileNumber,
                                     @Field("idCardFront") String idCardFront,
                                     @Field("idCardBack") String idCardBack,
                                     @Field("bankLetter") String bankLetter,
                                     @Field("idCardFrontExtension") String idCardFrontExtension,
                                     @Field("idCardBackExtension") String idCardBackExtension,
                                     @Field("bankLetterExtension") String bankLetterExtension
    );

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null isTemperory drops that
     * parameter, while true or false is sent as text.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("Registration/getBeneficiaryDocument")
    Call<Envelope> getBeneficiaryDocument(@Query("isTemperory") Boolean isTemperory, @Query("id") int id,
                                          @Query("name") String name, @Query("type") String type,
                                          @Query("extension") String extension);

    /**
     * Identifies the message document by messageId and extension in the query.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @GET("News/getMessageDocument")
    Call<Envelope> getInbooxDocument(@Query("messageId") int messageId,
                                     @Query("extension") String extension);

    /**
     * Posts to cancelBeneficiary with the same fixed culture header as createBeneficiary.
     */
    @FormUrlEncoded
    @Headers("culture: en-GB")
    @POST("Registration/cancelBeneficiary")
    Call<Envelope> deleteBeneficiary(@Field("id") int id, @Field("isTemperory") Boolean isTemperory);

    /**
     * The news list is fetched without a token.
     */
    @GET("News/getNews")
    @Headers("No-Authentication: true")
    Call<Envelope<News>> getNewsList();


    /**
     * The detail call has no marker, so the token is attached when one is stored.
     */
    @GET("News/getNewsDetails")
    Call<Envelope<NewsDetail>> getNewsDetail(@Query("newsId") int newsId);


    /**
     * Returns the rounds of one race, keyed by raceId.
     */
    @GET("race/getRoundsByRace")
    Call<Envelope<RaceDetail>> getRounds(@Query("raceId") int raceId);

    /**
     * Sends a fixed version header with every race-list request.
     */
    @GET("race/getRaceList")
    @Headers("version: 3.2")
    Call<Envelope<Races>> getRaces(@Query("trackId") int trackId, @Query("registrationType") int registrationType);

    /**
     * participantId is a String here, while getCamelsForRegistration sends it as an int.
     */
    @GET("race/getRegistrationListByRound")
    Call<Envelope<Camels>> getRegisteredCamels(@Query("roundId") int roundId,
                                               @Query("participantId") String participantNum,
                                               @Query("deviceMacId") String deviceMacId);

    /**
     * Has no parameters, so the server can tell whose messages to mark only from the token.
     */
    @POST("News/setMessageAsRead")
    Call<Envelope> setMessageAsRead();


    /**
     * Like setMessageAsRead, this depends only on the token.
     */
    @POST("News/setNotificationAsRead")
    Call<Envelope> setNotificationAsRead();


    /**
     * Four int form fields identify the event, race, round and camel to register.
     */
    @FormUrlEncoded
    @POST("race/registerCamel")
    Call<Envelope> registerCamel(@Field("eventId") int eventId, @Field("raceId") int raceId, @Field("roundId") int roundId, @Field("camelId") int camelId);

    /**
     * Only the round and camel are needed to undo a registration.
     */
    @FormUrlEncoded
    @POST("race/unRegisterCamel")
    Call<Envelope> unRegisterCamel(@Field("roundId") int roundId, @Field("camelId") int camelId);

    /**
     * Filters the participant's camels by ageId.
     */
    @GET("race/getCamelsForParticipant")
    Call<Envelope<Camels>> getUserCamels(@Query("ageId") int ageId);

    /**
     * Reference values are returned as a typed Settings payload.
     */
    @GET("Race/getReferenceValues")
    Call<Envelope<Settings>> getSettings();

    /**
     * noOfMonths sets how many months of prizes are requested.
     */
    @GET("Prize/getPrizeList")
    Call<Envelope<PrizeObject>> getPrizeList(@Query("noOfMonths") int noOfMonths);

    /**
     * The vote carries the device identifier alongside the participant and registration.
     */
    @FormUrlEncoded
    @POST("race/postVote")
    Call<Envelope> postVote(@Field("roundId") int roundId, @Field("participantId") String participantId,
                            @Field("deviceMacId") String deviceMacId, @Field("registrationId") int registrationId,
                            @Field("camelId") int camelId);

}
