/*
 * Holds the amount, currency, description and source that PaymentAPI.createCharge unpacks into a
 * charge request.
 */
package sim.freeimei.unlock.model.request;

public class PaymentRequest{

	public String amount;
	public String currency;
	public String description;
	public String source;

}
