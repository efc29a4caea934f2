/*
 * Plain data model for one IMEI service entry, holding identifiers, cost, images and display
 * flags.
 */
package sim.freeimei.unlock.model;

public class ImeiService {

    public int id;
    public int provider_id;
    public int service_id;
    /**
     * Flags such as is_free, show_imei and is_active are ints rather than booleans, while
     * service_cost is a string next to a double cost.
     */
    public int is_free;
    public String service_cost;
    public String sample_report;
    public String max_free_orders_per_device;
    public String delivery_time;
    public String title;
    public double cost;
    public String service_type;
    public String service_node;
    public String manufacturer_image;
    public String network_image;
    public int show_imei;
    public int show_serial_number;
    public int show_prd;
    public int is_active;
}
