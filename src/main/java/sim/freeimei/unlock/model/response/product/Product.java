/*
 * Unlock product with cost, description, delivery time, int flags, and ids linking it to a
 * network, country and manufacturer.
 */
package sim.freeimei.unlock.model.response.product;

import sim.freeimei.unlock.model.BaseEntity;

public class Product extends BaseEntity {
    public String api_key;
    public String cost;
    public String description;
    public String delivery_time;
    public int show_mep;
    public int show_prd;
    public int is_paid;
    public int network_id;
    public int country_id;
    public int manufacturer_id;

    /**
     * True only when is_paid is exactly 1, so 2 or -1 read as unpaid.
     */
    public boolean isPaid(){ return is_paid == 1; }
}
