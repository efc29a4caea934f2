/*
 * Serializable result of a charge call; Gson fills only the id from the JSON body and ignores
 * other keys.
 */
package sim.freeimei.unlock.model.response;

import java.io.Serializable;

public class Charge implements Serializable{
    public String id;
}
