/*
 * Error payload: Gson maps the JSON key "Message" to message, alongside an integer code.
 */
package sim.freeimei.unlock.model.error;

import com.google.gson.annotations.SerializedName;

import sim.freeimei.unlock.model.BaseEntity;

public class Error extends BaseEntity {

    @SerializedName("Message")
    public String message;
    public int code;
}
