// Plain stand-in for the start-up call e.h.d.c_2.m(context) in MyApplication, kept under the
// shortened name it is called by: nothing in the code tells which library it belongs to, so it
// only accepts the context.
package e.h.d;

import android.content.Context;

public class c_2 {
    public static void m(Context context) {
    }
}
