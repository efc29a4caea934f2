/*
 * Network record that adds only a display title to the shared entity fields.
 */
package sim.freeimei.unlock.model.response.network;

import sim.freeimei.unlock.model.BaseEntity;

public class Network extends BaseEntity{
    public String title;
}
