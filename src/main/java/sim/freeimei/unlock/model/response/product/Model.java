/*
 * Unlock model record with cost, delivery time and description, ids linking it to a product,
 * provider and service, and int flags show_mep, show_prd, is_paid and is_premium.
 */
package sim.freeimei.unlock.model.response.product;

import sim.freeimei.unlock.model.BaseEntity;

public class Model extends BaseEntity{
    public String title;
    public String cost;
    public String delivery_time;
    public String description;
    public int product_id;
    public int provider_id;
    public int show_mep;
    public int show_prd;
    public int service_id;
    public int is_paid;
    public int is_premium;

    /**
     * Only the value 1 counts as paid; 0, or any other number such as 2, gives false.
     */
    public boolean isPaid(){ return is_paid == 1; }
}
