/*
 * Wraps a Retrofit service interface in one shared instance and offers one method per backend
 * call, each passing a request object's fields as the interface's arguments. Every call goes
 * through enqueue, which runs it asynchronously and always ends in the listener's onSuccess. The
 * listener receives the body when there is one, and null after a toast when the body is missing or
 * the call failed. Callers therefore treat null as already reported and check only the body's own
 * success flag.
 */
package sim.freeimei.unlock.route;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.request.ContactRequest;
import sim.freeimei.unlock.model.request.ImeiServiceOrderRequest;
import sim.freeimei.unlock.model.request.OrderRequest;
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
import sim.freeimei.unlock.model.response.product.SettingResponse;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Utils;

/**
 * Client of the app's backend. The address is the setting "api.base_url".
 */
public class RestAPI {
    /**
     * Read once when the class loads; without the system property the fixed fallback address is
     * used.
     */
    public static final String BASE_URL = System.getProperty("api.base_url", "http://127.0.0.1:8080/");
    private static final String TAG = "RestAPI";
    /**
     * Created on the first getInstance call and returned to every later caller, so context
     * arguments after the first are ignored.
     */
    private static RestAPI restAPI;

    Context context;
    ApiInterface apiService;

    public static RestAPI getInstance(Context context) {
        if (restAPI != null) {
            return restAPI;
        }
        restAPI = new RestAPI();
        // The application context is kept rather than the caller's activity, so the shared
        // instance does not hold on to a closed screen. It serves the toasts, string lookups and
        // the network check.
        restAPI.context = context.getApplicationContext();
        // Gson turns the JSON bodies into the response model classes, by default matching the
        // server's keys to their field names.
        restAPI.apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
        return restAPI;
    }

    public void getData(RouteListener<DataResponse> res) {
        enqueue(apiService.getData(), res, "getData");
    }

    public void getDataById(String productId, RouteListener<DataResponse> res) {
        enqueue(apiService.getDataById(productId), res, "getDataById");
    }

    public void getManufacturers(RouteListener<ManufacturerResponse> res) {
        enqueue(apiService.getManufacturers(), res, "getManufacturers");
    }

    public void getNetworks(RouteListener<NetworkResponse> res) {
        enqueue(apiService.getNetworks(), res, "getNetworks");
    }

    public void getCountries(RouteListener<CountryResponse> res) {
        enqueue(apiService.getCountries(), res, "getCountries");
    }

    public void getFaq(String language, RouteListener<FaqResponse> res) {
        enqueue(apiService.getFaq(language), res, "getFaq");
    }

    public void getSetting(RouteListener<SettingResponse> res) {
        enqueue(apiService.getSetting(), res, "getSetting");
    }

    public void getImeiServices(RouteListener<ImeiServiceResponse> res) {
        enqueue(apiService.getImeiServices(), res, "getImeiServices");
    }

    public void validateOrder(OrderRequest request, RouteListener<ServiceResponse> res) {
        // Only the email, IMEI and model id are sent, with the int model id turned into text.
        enqueue(apiService.validateOrder(request.email, request.imei, String.valueOf(request.model_id)), res, "validateOrder");
    }

    public void postOrder(OrderRequest request, RouteListener<OrderResponse> res) {
        // Arguments follow the interface's parameter order, so any new field must take the same
        // position on both sides.
        enqueue(apiService.postOrder(request.email, request.imei, request.prd, request.mep,
                String.valueOf(request.model_id), request.device_id, request.charge_id, request.payment_id,
                request.payment_gateway, null, null), res, "postOrder");
    }

    public void payOrder(int orderId, ImeiServiceOrderRequest request, RouteListener<OrderResponse> res) {
        enqueue(apiService.payOrder(String.valueOf(orderId), request.payment_id, request.payment_gateway,
                request.payment_data), res, "payOrder");
    }

    public void createImeiServiceOrder(ImeiServiceOrderRequest request, RouteListener<ImeiServiceCreateOrderResponse> res) {
        // The app's name from resources is sent with every IMEI service order, along with the
        // service type and the screen's cost type.
        enqueue(apiService.createImeiServiceOrder(request.email, String.valueOf(request.imei_service_id),
                context.getString(R.string.app_name), request.imei, request.prd, request.serial_number,
                request.service_type, null, request.cost_type, request.device_id), res, "createImeiServiceOrder");
    }

    public void checkOrder(String email, RouteListener<CheckOrderResponse> res) {
        enqueue(apiService.checkOrder(email), res, "checkOrder");
    }

    public void getOrderDetail(int orderId, RouteListener<OrderDetailResponse> res) {
        enqueue(apiService.getOrderDetail(String.valueOf(orderId)), res, "getOrderDetail");
    }

    public void contact(ContactRequest request, RouteListener<ServiceResponse> res) {
        enqueue(apiService.contact(request.name, request.email, request.phone, request.subject, request.message),
                res, "contact");
    }

    <T> void enqueue(Call<T> call, final RouteListener<T> res, final String methodName) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit gives a null body for a non-success HTTP status as well as for an empty
                // one, so both cases reach the else branch.
                T body = response.body();
                if (body != null) {
                    res.onSuccess(body);
                } else {
                    // The raw response's status message plus the method name, for example "Not
                    // Found - getSetting", is logged and toasted.
                    postMessage(response.raw().message() + " - " + methodName);
                    // Listeners get null instead of a separate error callback, so each one must
                    // check for it.
                    res.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable e) {
                // Network errors, timeouts and failures to convert the body arrive here rather
                // than in onResponse.
                onExceptionalResponse(e, res, methodName);
            }
        });
    }

    private void onExceptionalResponse(Throwable e, RouteListener res, String methodName) {
        // With no connection the user sees the generic connection message; otherwise the
        // exception's own message is logged with the method name and then shown.
        if (!Utils.isNetworkConnected(context)) {
            postMessage(context.getString(R.string.errors_connection));
        } else {
            Log.e(TAG, "RestAPI Exception : " + methodName + " - " + e.getMessage());
            postMessage(e.getMessage());
        }
        // Reached after the message in both branches, so the listener hears of every failure
        // exactly once.
        res.onSuccess(null);
    }

    void postMessage(String message) {
        Log.e(TAG, "RestAPI Exception : " + message);
        // The toast uses the application context, so it does not depend on the screen that made
        // the call still being open.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
