/*
 * Default behaviour j falls back to: it wraps a Class in d, returns function and property
 * references unchanged, and renders a lambda as the name of its first generic interface.
 */
package kotlin.jvm.internal;

public class k {

    public kotlin.reflect.c a(Class c) {
        return new d(c);
    }

    public String a(Lambda lambda) {
        return a((g) lambda);
    }

    public String a(g function) {
        // Throws ArrayIndexOutOfBoundsException if the lambda's class implements no interfaces.
        String s = function.getClass().getGenericInterfaces()[0].toString();

        // For example "kotlin.jvm.functions.Function1<A, B>" becomes "Function1<A, B>". Other
        // names are returned whole.
        if (s.startsWith("kotlin.jvm.functions.")) return s.substring("kotlin.jvm.functions.".length());
        return s;
    }

    public kotlin.reflect.e a(FunctionReference reference) {
        return reference;
    }

    public kotlin.reflect.h a(PropertyReference1 reference) {
        return reference;
    }
}
