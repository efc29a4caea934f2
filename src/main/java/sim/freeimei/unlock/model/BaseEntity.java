/*
 * Serializable base model giving subclasses an integer id plus creation and update timestamps.
 */
package sim.freeimei.unlock.model;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public int id;

    public String created_at;
    public String updated_at;

}
