/*
 * Response of the get-settings call, holding one settings object beside the shared status.
 */
package sim.freeimei.unlock.model.response.product;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class SettingResponse extends ServiceResponse {
    public Setting settings;
}
