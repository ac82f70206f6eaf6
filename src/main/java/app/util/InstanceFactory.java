/*
 * Supplies the initializer for ActivityStack.holder, a no-argument function that builds a new
 * ActivityStack; the synchronized Lazy runs it once on first getInstance().
 */
package app.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda<ActivityStack> implements Function0<ActivityStack> {

    public static final InstanceFactory instance;


    static {
        instance = new InstanceFactory();
    }

    @Override
    public final ActivityStack invoke() {
        return new ActivityStack();
    }

    public InstanceFactory() {
        super(0);
    }
}
