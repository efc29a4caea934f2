/*
 * Lazily built singleton that sends charge requests to the Stripe API through Retrofit.
 * getInstance stores the application context and calls init. init builds an OkHttp client whose
 * interceptor adds a bearer Authorization header, then the static Retrofit and the ApiInterface
 * proxy. createCharge enqueues the call and always reports through RouteListener.onSuccess,
 * passing null on any failure after showing a toast, so callers must treat a null charge as the
 * error case.
 */
package sim.freeimei.unlock.route;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.data.SharedPrefs;
import sim.freeimei.unlock.model.request.PaymentRequest;
import sim.freeimei.unlock.model.response.Charge;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Utils;

public class PaymentAPI {
    // Stripe's address, or the setting "stripe.base_url"
    public static final String BASE_URL = System.getProperty("stripe.base_url", "https://api.stripe.com/v1/");
    private static final String TAG = "PaymentAPI";
    /**
     * Shared across instances; init builds it only while it is still null.
     */
    private static Retrofit retrofit = null;
    private static PaymentAPI paymentAPI;

    /**
     * Application context, used for string resources, the connectivity check and toasts.
     */
    Context context;
    ApiInterface apiService;

    /**
     * Returns the cached instance when there is one; otherwise the first caller's context fixes
     * the application context for all later calls.
     */
    public static PaymentAPI getInstance(Context context){
        if (paymentAPI != null){
            return paymentAPI;
        }
        paymentAPI = new PaymentAPI();
        paymentAPI.context = context.getApplicationContext();
        paymentAPI.init();
        return paymentAPI;
    }

    public SharedPrefs sharedPreferences;

    public void init(){

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Adds the Stripe bearer token to every request
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                Request authRequest = request.newBuilder()
                        .header("Authorization", "Bearer "+ Utils.getSecret_Key())
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(authRequest);
            }
        });

        OkHttpClient client = httpClient.build();


        // The client and base URL are fixed when retrofit is first built.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            apiService = retrofit.create(ApiInterface.class);
        }
    }

    /**
     * Sends amount, currency, source and description with capture set to false, which asks Stripe
     * for an uncaptured charge.
     */
    public void createCharge(PaymentRequest request, final RouteListener<Charge> res) {
        apiService.createCharge(request.amount, request.currency, request.source, request.description, false)
                .enqueue(new Callback<Charge>() {
                    @Override
                    public void onResponse(Call<Charge> call, retrofit2.Response<Charge> response) {
                        // Retrofit gives a null body for a non-2xx status, so this branch also
                        // covers HTTP errors; the toast then shows the HTTP reason phrase plus the
                        // method name, for example "Unauthorized - createCharge".
                        Charge charge = response.body();
                        if(charge != null){
                            res.onSuccess(charge);
                        }else{
                            postMessage(response.raw().message()+" - createCharge");
                            res.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure( Call<Charge> call,  Throwable e) {
                        onExceptionalResponse(e, res, "createCharge");
                        Log.e(TAG, e.toString());
                    }
                });

    }

    /**
     * Picks the toast text: the localized connection error when the device is offline, otherwise
     * the exception message. Either way the listener receives null.
     */
    private void onExceptionalResponse(Throwable e, RouteListener res, String methodName){
        if (!Utils.isNetworkConnected(context)){
            postMessage(context.getString(R.string.errors_connection));
            res.onSuccess(null);
        } else {
            Log.e(TAG, "RestAPI Exception : "+ methodName+ " - "+ e.getMessage());
            postMessage(e.getMessage());
            res.onSuccess(null);
        }
    }

    /**
     * Logs the text and shows it as a short toast; it is called from Retrofit callbacks, which on
     * Android arrive on the main thread.
     */
    void postMessage(String message){
        Log.e(TAG, "RestAPI Exception : "+ message);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
