/*
 * Exercises ServiceLocator through its public calls: singleton versus transient lifetimes,
 * collecting every registered implementation of an interface with getAll, building an unregistered
 * concrete class by handing its constructor the registered services, and the error raised when a
 * constructor needs an interface nothing provides. The nested Store, Schema and Handler types are
 * only fixtures for these checks.
 */
package di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

public class ServiceLocatorTest {

    interface Store {}

    public static class MemoryStore implements Store {}

    interface Schema {}

    public static class SchemaA implements Schema {}

    public static class SchemaB implements Schema {}

    public static class Handler {
        final Store store;
        final ServiceRegistry registry;

        public Handler(Store store, ServiceRegistry registry) {
            this.store = store;
            this.registry = registry;
        }
    }

    @Test
    public void singletonIsSharedAndTransientIsNew() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerSingleton(Store.class, MemoryStore.class);
        assertSame(locator.getInstance(Store.class), locator.getInstance(Store.class));

        // Registering Store again as transient replaces the singleton binding, so each later
        // lookup builds a fresh MemoryStore.
        locator.registerTransient(Store.class, MemoryStore.class);
        assertNotSame(locator.getInstance(Store.class), locator.getInstance(Store.class));
    }

    @Test
    public void getAllListsSchemasFromRegisterIncludeAndRegisterSchema() {
        ServiceLocator locator = new ServiceLocator();
        locator.register(SchemaA.class);
        locator.include(SchemaB.class);
        locator.registerSchema(SchemaA.class);
        locator.registerSingleton(Store.class, MemoryStore.class);

        List<Schema> schemas = locator.getAll(Schema.class);
        // SchemaA arrives through both register and registerSchema yet must be listed once, and
        // MemoryStore is left out because it is not a Schema.
        assertEquals(2, schemas.size());
        assertTrue(schemas.get(0) instanceof SchemaA);
        assertTrue(schemas.get(1) instanceof SchemaB);
    }

    @Test
    public void unregisteredConcreteClassIsBuiltByConstructorInjection() {
        ServiceLocator locator = new ServiceLocator();
        Store store = new MemoryStore();
        locator.registerInstance(Store.class, store);
        // build makes this locator the default, so getDefault below resolves against these
        // registrations.
        ServiceLocator.build(locator);

        Handler handler = ServiceLocator.getDefault().resolve(Handler.class);
        assertSame(store, handler.store);
        // The ServiceRegistry parameter receives the locator itself.
        assertSame(locator, handler.registry);
    }

    @Test
    public void missingInterfaceRegistrationThrows() {
        try {
            new ServiceLocator().getInstance(Handler.class);
            fail();
        } catch (IllegalStateException e) {
            // The message must name the interface that could not be supplied, here Store.
            assertTrue(e.getMessage().contains(Store.class.getName()));
        }
    }
}
