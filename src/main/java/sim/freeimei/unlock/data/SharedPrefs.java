/*
 * Holds a single Context field, with no other state or behaviour.
 */
package sim.freeimei.unlock.data;

import android.content.Context;

public class SharedPrefs {

    Context context;

}
