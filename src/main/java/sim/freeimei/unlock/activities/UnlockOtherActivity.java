package sim.freeimei.unlock.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import sim.freeimei.unlock.R;
import sim.freeimei.unlock.model.response.country.Country;
import sim.freeimei.unlock.model.response.country.CountryResponse;
import sim.freeimei.unlock.model.response.manufacturer.Manufacturer;
import sim.freeimei.unlock.model.response.manufacturer.ManufacturerResponse;
import sim.freeimei.unlock.model.response.network.Network;
import sim.freeimei.unlock.model.response.network.NetworkResponse;
import sim.freeimei.unlock.service.RouteListener;
import sim.freeimei.unlock.utils.Utils;

public class UnlockOtherActivity extends BaseActivity {

    TextView lbManufacturer;
    TextView lbNetWork;
    TextView lbCountry;
    EditText edtEmail;
    EditText edtImei;

    List<Manufacturer> manufacturers;
    List<Network> networks;
    List<Country> countries;

    int manufacturerId;
    int networkId;
    int countryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_other);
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
    }

    void getManufacturers() {
        api.getManufacturers(new RouteListener<ManufacturerResponse>() {
            @Override
            public void onSuccess(ManufacturerResponse manufacturerResponse) {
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

    void lbManufacturerClicked() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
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
            }
        });
        builderSingle.show();
    }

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
            }
        });
        builderSingle.show();
    }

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
            }
        });
        builderSingle.show();
    }

    void btTrackNowClicked() {
        if(!regexInput())
            return;


    }

    boolean regexInput() {
        if(!Utils.regexEmail(edtEmail.getText().toString())) {
            showToast(getString(R.string.txt_email_invaild));
            return false;
        }
        String imei = edtImei.getText().toString();
        if (TextUtils.isEmpty(imei) || (!TextUtils.isEmpty(imei) && imei.length() != 15)) {
            showToast(getString(R.string.txt_imei_invaild));
            return false;
        }
        return true;
    }
}
