/*
 * Response of the networks call, carrying the network list beside the shared status.
 */
package sim.freeimei.unlock.model.response.network;

import java.util.List;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class NetworkResponse extends ServiceResponse {
    public List<Network> networks;
}
