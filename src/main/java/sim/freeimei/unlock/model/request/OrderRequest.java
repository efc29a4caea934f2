/*
 * Mutable holder for an unlock order whose fields mirror the form fields of postOrder; model_id is
 * an int here but a string in that call.
 */
package sim.freeimei.unlock.model.request;

public class OrderRequest {
    public String email;
    public String imei;
    public String prd;
    public String mep;
    public int model_id;
    public String charge_id;
    public String payment_id;
    public String payment_gateway;
    public String device_id;
    public String cost;
}
