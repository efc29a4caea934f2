/*
 * Base of every API response: status carries success, and message and error_code accompany the
 * result.
 */
package sim.freeimei.unlock.model.response;

import java.io.Serializable;

public class ServiceResponse implements Serializable{
	public boolean status;
	public String message;
	public String error_code;

	public boolean isSuccessful(){ return status; }

	/**
	 * Swaps a null message for an empty string so callers can show it without a null check.
	 */
	public String getMessage(){
		return message != null? message: "";
	}
}
