/*
 * Mutable holder for an IMEI service order whose field names match the form fields of
 * createImeiServiceOrder; that call takes every value as a string, so the int id and double cost
 * need converting first.
 */
package sim.freeimei.unlock.model.request;

public class ImeiServiceOrderRequest {
    public String email;
    public int imei_service_id;
    public String imei;
    public String service_type;
    public String prd;
    public String serial_number;
    public String payment_gateway;
    public String payment_data;
    public double cost;
    public String cost_type;
    public String device_id;
    public String payment_id;
}
