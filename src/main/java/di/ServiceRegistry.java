package di;

import com.lanlevia.core.service.RequestProcessorBuilder;

import java.util.List;

/**
 * Registration side of the service container. {@link ServiceLocator} is its one implementation;
 * the container registers itself under this type.
 */
public interface ServiceRegistry {

    /** Registers a concrete type under its own class, transient; it is also listed by getAll. */
    void register(Class<?> type);

    /** Transient: each lookup builds a new implementation. */
    <T> void register(Class<T> type, Class<? extends T> implementation);

    /** One implementation, built on the first lookup and kept. */
    <T> void registerSingleton(Class<T> type, Class<? extends T> implementation);

    <T> void registerTransient(Class<T> type, Class<? extends T> implementation);

    <T> void registerInstance(Class<T> type, T instance);

    /** Registers a concrete type under its own class as a singleton. */
    void registerSelf(Class<?> type);

    <T> void registerType(Class<T> type, Class<? extends T> implementation);

    /** Registers a schema class under its own class, so that getAll lists it. */
    void registerSchema(Class<?> schemaType);

    <T> void bind(Class<T> type, Class<? extends T> implementation);

    <T> void bindSingleton(Class<T> type, Class<? extends T> implementation);

    <T> void add(Class<T> type, Class<? extends T> implementation);

    /** Same as {@link #register(Class)}. */
    void include(Class<?> type);

    <T> T getInstance(Class<T> type);

    <T> T get(Class<T> type);

    <T> T resolve(Class<T> type);

    /** Every registration whose type or implementation is a T, in registration order. */
    <T> List<T> getAll(Class<T> type);

    /** Hands the builder to QueuedRequestProcessor, which takes it in its constructor. */
    void setRequestProcessorBuilder(RequestProcessorBuilder builder);
}
