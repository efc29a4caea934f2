/*
 * Places an unlock order for a phone model chosen by manufacturer, network and country. init
 * starts four independent requests, for manufacturers, networks, countries, and the product and
 * model data; each callback stores its list, and the pickers read those lists. Choosing any of the
 * three filters clears the model, and the model picker offers only models whose product matches
 * all three chosen ids. Submitting checks the email and IMEI, then asks the server to validate the
 * order. Paid models go on to the payment screen with the request, and free ones are posted
 * directly.
 */
package sim.freeimei.unlock.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.request.OrderRequest;
import sim.freeimei.unlock.model.response.DataResponse;
import sim.freeimei.unlock.model.response.Order.OrderResponse;
import sim.freeimei.unlock.model.response.ServiceResponse;
import sim.freeimei.unlock.model.response.country.Country;
import sim.freeimei.unlock.model.response.country.CountryResponse;
import sim.freeimei.unlock.model.response.manufacturer.Manufacturer;
import sim.freeimei.unlock.model.response.manufacturer.ManufacturerResponse;
import sim.freeimei.unlock.model.response.network.Network;
import sim.freeimei.unlock.model.response.network.NetworkResponse;
import sim.freeimei.unlock.model.response.product.Model;
import sim.freeimei.unlock.model.response.product.Product;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Navigator;
import sim.freeimei.unlock.utils.Utils;

public class UnlockActivity extends BaseActivity {

    @BindView(R.id.lbManufacturer)
    TextView lbManufacturer;
    @BindView(R.id.lbNetWork)
    TextView lbNetWork;
    @BindView(R.id.lbCountry)
    TextView lbCountry;
    @BindView(R.id.lbModel)
    TextView lbModel;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.edtImei)
    EditText edtImei;
    @BindView(R.id.edtPrd)
    EditText edtPrd;
    @BindView(R.id.edtMep)
    EditText edtMep;

    /**
     * Each list is null until its request answers, and it stays null when the request fails.
     */
    List<Manufacturer> manufacturers;
    List<Network> networks;
    List<Country> countries;

    /**
     * -1 marks no choice yet. lbModelClicked compares these values directly with each product's
     * ids.
     */
    int manufacturerId;
    int networkId;
    int countryId;
    /**
     * Products and models from getDataById, joined in lbModelClicked through each model's
     * product_id.
     */
    DataResponse data;
    /**
     * The chosen model, or null. btTrackNowClicked refuses to submit without it, and its show_prd
     * and show_mep flags decide which extra fields show.
     */
    Model model;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_other);
        setup();
        init();
    }

    @Override
    void init() {
        countryId = -1;
        manufacturerId = -1;
        networkId = -1;

        getManufacturers();
        getNetworks();
        getCountries();
        // Prefills the IMEI field with this device's IMEI when the opening intent sets the
        // Navigator.IMEI flag.
        if (getIntent().getBooleanExtra(Navigator.IMEI, false)) {
            edtImei.setText(Utils.getDeviceImei(this));
        }
        // Products and models; without a ProductId extra the query is left out and all come
        api.getDataById(getIntent().getStringExtra(Navigator.ProductId), new RouteListener<DataResponse>() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                data = dataResponse;
            }
        });
    }

    void getManufacturers() {
        api.getManufacturers(new RouteListener<ManufacturerResponse>() {
            @Override
            public void onSuccess(ManufacturerResponse manufacturerResponse) {
                // Every list callback also hides the progress dialog; hideProgressDialog does
                // nothing when no dialog is showing.
                hideProgressDialog();
                if (manufacturerResponse != null)
                    getManufacturersSuccess(manufacturerResponse);
            }
        });
    }

    void getManufacturersSuccess(ManufacturerResponse response) {
        this.manufacturers = response.manufacturers;
    }


    void getNetworks() {
        api.getNetworks(new RouteListener<NetworkResponse>() {
            @Override
            public void onSuccess(NetworkResponse networkResponse) {
                hideProgressDialog();
                if (networkResponse != null)
                    getNetworksSuccess(networkResponse);
            }
        });
    }

    void getNetworksSuccess(NetworkResponse response) {
        this.networks = response.networks;
    }

    void getCountries() {
        api.getCountries(new RouteListener<CountryResponse>() {
            @Override
            public void onSuccess(CountryResponse countryResponse) {
                hideProgressDialog();
                if (countryResponse != null)
                    getCountriesSuccess(countryResponse);
            }
        });
    }

    void getCountriesSuccess(CountryResponse response) {
        this.countries = response.countries;
    }

    @OnClick(R.id.lbManufacturer)
    void lbManufacturerClicked() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
        // Titles are added in list order, so the index the picker returns points at the same
        // manufacturer below.
        for(Manufacturer manufacturer : manufacturers) {
            arrayAdapter.add(manufacturer.title);
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Manufacturer manufacturer = manufacturers.get(which);
                lbManufacturer.setText(manufacturer.title);
                manufacturerId = manufacturer.id;
                // A new manufacturer can change which products match, so the chosen model is
                // cleared and its extra fields are hidden.
                setModel(null);
            }
        });
        builderSingle.show();
    }

    @OnClick(R.id.lbNetWork)
    void lbNetWorkClicked() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
        for(Network network : networks) {
            arrayAdapter.add(network.title);
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Network network = networks.get(which);
                lbNetWork.setText(network.title);
                networkId = network.id;
                // Same reason as for the manufacturer: the previous model may no longer match, so
                // it is cleared.
                setModel(null);
            }
        });
        builderSingle.show();
    }

    @OnClick(R.id.lbCountry)
    void lbCountryClicked() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
        for(Country country : countries) {
            arrayAdapter.add(country.title);
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Country country = countries.get(which);
                lbCountry.setText(country.title);
                countryId = country.id;
                // Clearing the model here too keeps the choice consistent with all three filters.
                setModel(null);
            }
        });
        builderSingle.show();
    }

    // The models of the product of the chosen manufacturer, network and country
    @OnClick(R.id.lbModel)
    void lbModelClicked() {
        final List<Model> productModels = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Example: with manufacturer 3, network 7 and country 2 chosen, only products with exactly
        // those three ids pass, and each model whose product_id equals one of those products' ids
        // is listed. With no match the picker opens empty.
        for (Product product : data.products) {
            if (product.manufacturer_id != manufacturerId || product.network_id != networkId || product.country_id != countryId)
                continue;
            for (Model productModel : data.models) {
                if (productModel.product_id == product.id) {
                    // productModels and titles grow together, so the picker's index selects the
                    // matching model.
                    productModels.add(productModel);
                    titles.add(productModel.title);
                }
            }
        }
        showPicker(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setModel(productModels.get(which));
            }
        });
    }

    void setModel(Model model) {
        this.model = model;
        // Passing null resets the label to empty and hides both extra fields.
        lbModel.setText(model != null ? model.title : "");
        edtPrd.setVisibility(model != null && model.show_prd == 1 ? View.VISIBLE : View.GONE);
        edtMep.setVisibility(model != null && model.show_mep == 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btTrackNow)
    void btTrackNowClicked() {
        // regexInput runs first, so an invalid email or IMEI is reported before a missing model.
        if(!regexInput())
            return;
        if (model == null) {
            showToast(getString(R.string.model_is_required));
            return;
        }
        final OrderRequest request = new OrderRequest();
        request.email = edtEmail.getText().toString();
        // prd and mep are read even when their fields are hidden, so they carry whatever text they
        // hold.
        request.imei = edtImei.getText().toString();
        request.prd = edtPrd.getText().toString();
        request.mep = edtMep.getText().toString();
        request.model_id = model.id;
        request.cost = model.cost;
        request.device_id = Utils.getDeviceId(this);
        hideKeyboard();
        showProgressDialog();
        // The server first validates only the email, IMEI and model id; the full request moves on
        // only after the server accepts these.
        api.validateOrder(request, new RouteListener<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse response) {
                hideProgressDialog();
                if (response == null || !response.isSuccessful()) {
                    if (response != null)
                        showToast(response.getMessage());
                } else if (model.isPaid()) {
                    // A paid model hands the whole request to the payment screen, which takes over
                    // from here; a free one is posted below.
                    Navigator.openPaymentScreen(UnlockActivity.this, request);
                } else {
                    postOrder(request);
                }
            }
        });
    }

    void postOrder(OrderRequest request) {
        showProgressDialog();
        api.postOrder(request, new RouteListener<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse orderResponse) {
                hideProgressDialog();
                // Success here is read from the response's status flag, and a free order always
                // opens the result screen with "FREE".
                if (orderResponse != null && orderResponse.status) {
                    Navigator.openOrderResultScreen(UnlockActivity.this, "FREE");
                } else if (orderResponse != null) {
                    showToast(orderResponse.message);
                }
            }
        });
    }

    boolean regexInput() {
        if(!Utils.regexEmail(edtEmail.getText().toString())) {
            showToast(getString(R.string.txt_email_invaild));
            return false;
        }
        String imei = edtImei.getText().toString();
        // Accepts exactly 15 characters. An empty entry fails the first test and any other length
        // fails the second; a 14-digit entry, for example, shows the invalid IMEI toast.
        if (TextUtils.isEmpty(imei) || (!TextUtils.isEmpty(imei) && imei.length() != 15)) {
            showToast(getString(R.string.txt_imei_invaild));
            return false;
        }
        return true;
    }
}
