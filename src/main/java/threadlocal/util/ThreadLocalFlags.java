/*
 * Holds a constant false flag, so isEnabled always returns false, and fills four ThreadLocal slots
 * once at class load.
 */
package threadlocal.util;

public abstract class ThreadLocalFlags {
    private static final boolean enabled = false;
    private static final ThreadLocal[] threadLocals = new ThreadLocal[4];

    static {
        int count = 4;
        for (int i = 0; i < count; i++) {
            threadLocals[i] = new ThreadLocal();
        }
    }

    public static final boolean isEnabled() {
        return enabled;
    }
}
