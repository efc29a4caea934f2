/*
 * Order as the server returns it. Gson maps fields by name, with no annotations, so each field
 * name must match its JSON key exactly, and renaming one silently stops it being filled. Ids and
 * cost arrive as strings, while is_paid and is_imei_service are int flags. The country,
 * manufacturer, network and imei_service fields are nested objects and stay null when the body
 * omits them.
 */
package sim.freeimei.unlock.model.response.Order;

import sim.freeimei.unlock.model.BaseEntity;
import sim.freeimei.unlock.model.ImeiService;
import sim.freeimei.unlock.model.response.country.Country;
import sim.freeimei.unlock.model.response.manufacturer.Manufacturer;
import sim.freeimei.unlock.model.response.network.Network;

public class Order extends BaseEntity{
    public String email;
    public String imei;
    public String mep;
    public String prd;
    public String country_id;
    public String manufacturer_id;
    public String network_id;
    public String model_id;
    public int imei_service_id;
    public String payment_gateway;
    public String payment_id;
    public String payment_data;
    public String api_key;
    public int is_paid;
    public int is_imei_service;
    public String serial_number;
    public String service_type;
    public String cost;
    public String delivery_time;
    public String order_status;
    public String failure_reason;
    public String unlock_code;
    public Country country;
    public Manufacturer manufacturer;
    public Network network;
    public ImeiService imei_service;
}
