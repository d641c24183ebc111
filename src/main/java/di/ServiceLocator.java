/*
 * Dependency container keyed by requested class. Each registration maps a type to an
 * implementation class and a singleton flag. getInstance looks the type up, building transients
 * anew each time and singletons once, and falls back to building an unregistered concrete class
 * directly. Building picks a constructor by rank and resolves every parameter through getInstance
 * recursively. Registration and lookup run under the instance lock, and the static default is
 * whatever build last received.
 */
package di;

import com.lanlevia.core.service.RequestProcessorBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's service container. startup/ContainerSetupStep creates it and makes it the default
 * through {@link #build(ServiceRegistry)}; everything else looks services up through
 * {@link #getDefault()}. A type that is not registered but concrete is built by constructor
 * injection, a new one on each lookup.
 */
public class ServiceLocator implements ServiceRegistry {

    /**
     * Volatile, so a locator set by build on one thread is seen by getDefault on another.
     */
    private static volatile ServiceLocator defaultLocator;

    private static final class Registration {
        final Class<?> implementation;
        final boolean singleton;
        /**
         * For singletons this stays null until the first lookup builds it; transients never fill
         * it.
         */
        Object instance;

        Registration(Class<?> implementation, boolean singleton, Object instance) {
            this.implementation = implementation;
            this.singleton = singleton;
            this.instance = instance;
        }
    }

    /**
     * Insertion-ordered, which fixes getAll's order; registering a type again replaces its entry
     * but keeps its first position.
     */
    private final Map<Class<?>, Registration> registrations = new LinkedHashMap<Class<?>, Registration>();

    public ServiceLocator() {
        // The container resolves itself, so a constructor asking for either type gets this same
        // object. Both entries also make getAll(ServiceRegistry.class) list this container twice.
        registerInstance(ServiceRegistry.class, this);
        registerInstance(ServiceLocator.class, this);
    }

    /** The container that the last build made the default; null before startup builds one. */
    public static ServiceLocator getDefault() {
        return defaultLocator;
    }

    public static ServiceLocator build(ServiceRegistry registry) {
        // A registry that is not a ServiceLocator fails here with ClassCastException.
        defaultLocator = (ServiceLocator) registry;
        return defaultLocator;
    }

    private synchronized void put(Class<?> type, Class<?> implementation, boolean singleton, Object instance) {
        registrations.put(type, new Registration(implementation, singleton, instance));
    }

    @Override
    public void register(Class<?> type) {
        put(type, type, false, null);
    }

    @Override
    public <T> void register(Class<T> type, Class<? extends T> implementation) {
        put(type, implementation, false, null);
    }

    @Override
    public <T> void registerSingleton(Class<T> type, Class<? extends T> implementation) {
        put(type, implementation, true, null);
    }

    @Override
    public <T> void registerTransient(Class<T> type, Class<? extends T> implementation) {
        put(type, implementation, false, null);
    }

    @Override
    public <T> void registerInstance(Class<T> type, T instance) {
        // The implementation recorded is the instance's runtime class, which getAll matches
        // against; a null instance throws NullPointerException here.
        put(type, instance.getClass(), true, instance);
    }

    @Override
    public void registerSelf(Class<?> type) {
        put(type, type, true, null);
    }

    @Override
    public <T> void registerType(Class<T> type, Class<? extends T> implementation) {
        put(type, implementation, false, null);
    }

    @Override
    public void registerSchema(Class<?> schemaType) {
        register(schemaType);
    }

    @Override
    public <T> void bind(Class<T> type, Class<? extends T> implementation) {
        put(type, implementation, false, null);
    }

    @Override
    public <T> void bindSingleton(Class<T> type, Class<? extends T> implementation) {
        put(type, implementation, true, null);
    }

    @Override
    public <T> void add(Class<T> type, Class<? extends T> implementation) {
        put(type, implementation, false, null);
    }

    @Override
    public void include(Class<?> type) {
        register(type);
    }

    @Override
    public void setRequestProcessorBuilder(RequestProcessorBuilder builder) {
        registerInstance(RequestProcessorBuilder.class, builder);
    }

    @Override
    public <T> T get(Class<T> type) {
        return getInstance(type);
    }

    @Override
    public <T> T resolve(Class<T> type) {
        return getInstance(type);
    }

    @Override
    public synchronized <T> T getInstance(Class<T> type) {
        Registration registration = registrations.get(type);
        // For unregistered types, interfaces and abstract classes can't be built, and concrete
        // ones are built fresh and not stored, so repeated lookups give different objects.
        if (registration == null) {
            if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                throw new IllegalStateException("No registration for " + type.getName());
            }
            return type.cast(create(type));
        }
        return type.cast(instanceOf(registration));
    }

    @Override
    public synchronized <T> List<T> getAll(Class<T> type) {
        List<T> all = new ArrayList<T>();
        // Iterates over a copy, so a constructor run during the loop can register on this
        // container without disturbing the iteration.
        for (Map.Entry<Class<?>, Registration> entry : new ArrayList<Map.Entry<Class<?>, Registration>>(registrations.entrySet())) {
            if (type.isAssignableFrom(entry.getKey()) || type.isAssignableFrom(entry.getValue().implementation)) {
                all.add(type.cast(instanceOf(entry.getValue())));
            }
        }
        return all;
    }

    private Object instanceOf(Registration registration) {
        // Transients are built on every call, including each pass of getAll.
        if (!registration.singleton) {
            return create(registration.implementation);
        }
        if (registration.instance == null) {
            registration.instance = create(registration.implementation);
        }
        return registration.instance;
    }

    /** Builds the type through its public constructor with the most parameters, resolving each. */
    private Object create(Class<?> type) {
        // Only public constructors are considered unless there are none; then every declared
        // constructor is, and setAccessible below lets newInstance call it.
        Constructor<?>[] constructors = type.getConstructors();
        if (constructors.length == 0) {
            constructors = type.getDeclaredConstructors();
        }
        Constructor<?> chosen = null;
        // A constructor whose JDK-typed parameters (a Class, a String) are not registered can't be
        // built from the container; one that can be built is preferred.
        for (Constructor<?> constructor : constructors) {
            // The test is strictly greater, so on equal rank the first constructor in the
            // reflected array wins.
            if (chosen == null || rank(constructor) > rank(chosen)) {
                chosen = constructor;
            }
        }
        if (chosen == null) {
            throw new IllegalStateException("No constructor to build " + type.getName());
        }
        Class<?>[] parameterTypes = chosen.getParameterTypes();
        Object[] arguments = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            // Each parameter resolves through the same lookup, so singletons are shared and
            // transients are built once per parameter.
            arguments[i] = getInstance(parameterTypes[i]);
        }
        try {
            chosen.setAccessible(true);
            return chosen.newInstance(arguments);
        } catch (InvocationTargetException e) {
            // Unwraps the constructor's own exception as the cause.
            throw new IllegalStateException("Unable to build " + type.getName(), e.getCause());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Unable to build " + type.getName(), e);
        }
    }

    private int rank(Constructor<?> constructor) {
        for (Class<?> parameter : constructor.getParameterTypes()) {
            // Example: (String name, Foo foo) with String unregistered ranks 2, while (Foo foo)
            // ranks 1001 and wins despite having fewer parameters.
            if (parameter.getName().startsWith("java.") && !registrations.containsKey(parameter)) {
                return constructor.getParameterTypes().length;
            }
        }
        // Constructors whose parameters can all come from the container rank above any with an
        // unregistered java.* parameter, and among themselves by parameter count.
        return 1000 + constructor.getParameterTypes().length;
    }
}
