/*
 * Static facade that sends each reflection request to one k instance chosen when the class loads.
 * It uses the full reflection implementation if that class can be loaded by name, and otherwise a
 * plain k.
 */
package kotlin.jvm.internal;

public class j {

    private static final k a;

    private static final kotlin.reflect.c[] b;

    static {
        k impl = null;
        try {
            // The cast means a loaded class that is not a k throws ClassCastException, which is
            // caught like a missing class.
            impl = (k) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignore) {
            // fall back to the default factory below
        }
        // A null impl means loading failed, so the default k is used instead.
        a = (impl != null) ? impl : new k();

        b = new kotlin.reflect.c[0];
    }

    public static kotlin.reflect.c a(Class c) {
        return a.a(c);
    }

    public static String a(Lambda lambda) {
        return a.a(lambda);
    }

    public static kotlin.reflect.e a(FunctionReference reference) {
        return a.a(reference);
    }

    public static kotlin.reflect.h a(PropertyReference1 reference) {
        return a.a(reference);
    }
}
