/*
 * Response of the IMEI services call, carrying the list of services beside the shared status
 * fields.
 */
package sim.freeimei.unlock.model.response;

import java.util.List;

import sim.freeimei.unlock.model.ImeiService;

public class ImeiServiceResponse extends ServiceResponse{
	public List<ImeiService> services;
}
