/*
 * Retrofit description of the HTTP calls. Each method maps to a path relative to the Retrofit base
 * URL and returns a Call that the caller must execute or enqueue. GET calls pass values as query
 * parameters. The @FormUrlEncoded POSTs send each @Field as a form body entry, and Retrofit drops
 * a field whose value is null, so passing null omits that field. Bodies are decoded into the
 * ServiceResponse family by the instance's converter, which is Gson in PaymentAPI.
 */
package sim.freeimei.unlock.route;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sim.freeimei.unlock.model.response.Charge;
import sim.freeimei.unlock.model.response.DataResponse;
import sim.freeimei.unlock.model.response.FaqResponse;
import sim.freeimei.unlock.model.response.ImeiServiceCreateOrderResponse;
import sim.freeimei.unlock.model.response.ImeiServiceResponse;
import sim.freeimei.unlock.model.response.Order.CheckOrderResponse;
import sim.freeimei.unlock.model.response.Order.OrderDetailResponse;
import sim.freeimei.unlock.model.response.Order.OrderResponse;
import sim.freeimei.unlock.model.response.ServiceResponse;
import sim.freeimei.unlock.model.response.country.CountryResponse;
import sim.freeimei.unlock.model.response.manufacturer.ManufacturerResponse;
import sim.freeimei.unlock.model.response.network.NetworkResponse;
import sim.freeimei.unlock.model.response.product.ProductResponse;
import sim.freeimei.unlock.model.response.product.SettingResponse;

public interface ApiInterface {

    /**
     * Fetches the whole catalogue in one request.
     */
    @GET("data")
    Call<DataResponse> getData();

    /**
     * Same path as getData, narrowed by product_id; a null id leaves the query parameter out.
     */
    @GET("data")
    Call<DataResponse> getDataById(@Query("product_id") String product_id);

    @GET("products")
    Call<ProductResponse> getProducts();

    @GET("manufacturers")
    Call<ManufacturerResponse> getManufacturers();

    @GET("countries")
    Call<CountryResponse> getCountries();

    @GET("networks")
    Call<NetworkResponse> getNetworks();

    /**
     * The language goes out as a query parameter.
     */
    @GET("faq")
    Call<FaqResponse> getFaq(@Query("language") String language);

    @GET("get-settings")
    public Call<SettingResponse> getSetting();

    /**
     * The fixed query string asks for ten items starting at index zero.
     */
    @GET("videos?length=10&start=0")
    Call<ServiceResponse> getTopRatedMovies();

    @GET("imei-services")
    Call<ImeiServiceResponse> getImeiServices();

    /**
     * Creates an unlock order; model_id is sent as a string, so the caller must convert an int id
     * first.
     */
    @FormUrlEncoded
    @POST("orders")
    Call<OrderResponse> postOrder(
            @Field("email") String email,
            @Field("imei") String imei,
            @Field("prd") String prd,
            @Field("mep") String mep,
            @Field("model_id") String model_id,
            @Field("device_id") String device_id,
            @Field("charge_id") String charge_id,
            @Field("payment_id") String payment_id,
            @Field("payment_gateway") String payment_gateway,
            @Field("pending_payment") String pending_payment,
            @Field("device_token") String device_token
    );

    /**
     * Pays an existing order: the id fills the {id} path segment and the payment fields go in the
     * form body.
     */
    @FormUrlEncoded
    @POST("orders/{id}/pay")
    Call<OrderResponse> payOrder(
            @Path("id") String id,
            @Field("payment_id") String payment_id,
            @Field("payment_gateway") String payment_gateway,
            @Field("payment_data") String payment_data
    );

    /**
     * Posts an email, IMEI and model id and gets back only the shared status and message.
     */
    @FormUrlEncoded
    @POST("validate-order")
    Call<ServiceResponse> validateOrder(
            @Field("email") String email,
            @Field("imei") String imei,
            @Field("model_id") String model_id
    );

    /**
     * Looks up orders by email alone.
     */
    @FormUrlEncoded
    @POST("check-order-status")
    Call<CheckOrderResponse> checkOrder(
            @Field("email") String email
    );

    /**
     * PaymentAPI calls this against the Stripe base URL; Retrofit writes the boolean capture as
     * "true" or "false" in the form body.
     */
    @FormUrlEncoded
    @POST("charges")
    Call<Charge> createCharge(
            @Field("amount") String amount,
            @Field("currency") String currency,
            @Field("source") String source,
            @Field("description") String description,
            @Field("capture") boolean capture
    );

    /**
     * Unlike the other paths, this one has an extra leading segment, and every value, including
     * the service id, travels as a string.
     */
    @FormUrlEncoded
    @POST("freeimeiapp/imei-service/orders")
    Call<ImeiServiceCreateOrderResponse> createImeiServiceOrder(
            @Field("email") String email,
            @Field("imei_service_id") String imei_service_id,
            @Field("app_name") String app_name,
            @Field("imei") String imei,
            @Field("prd") String prd,
            @Field("serial_number") String serial_number,
            @Field("service_type") String service_type,
            @Field("device_token") String device_token,
            @Field("cost_type") String cost_type,
            @Field("device_id") String device_id
    );

    /**
     * Fetches one order; the id fills the {id} path segment.
     */
    @GET("orders/{id}")
    Call<OrderDetailResponse> getOrderDetail(@Path("id") String id);

    /**
     * Posts the contact form; the fields line up one to one with ContactRequest.
     */
    @FormUrlEncoded
    @POST("contact")
    Call<ServiceResponse> contact(
            @Field("name") String name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("subject") String subject,
            @Field("message") String message
    );
}
