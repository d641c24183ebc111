/*
 * Gives the tests one way to prepare the engine and to load and search form definitions. setUp
 * installs Android string resources through Robolectric's application and builds a new service
 * container. read loads a file from the forms folder on the classpath, parse runs it through
 * FormDeserializer, and find looks up an element by reference at any depth.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.AndroidResources;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.core.xml.FormDeserializer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import di.ServiceLocator;

/** Loads the form definitions the tests ship and sets up what the engine reads at run time. */
public final class FormsTestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private FormsTestSupport() {
    }

    /** A fresh default container and the app's string resources, as the start sets them. */
    public static ServiceLocator setUp() {
        // The settings read their resources from Robolectric's application, so messages resolve to
        // the app's real strings.
        SettingsHolder.setSettings(new AndroidResources(RuntimeEnvironment.getApplication()));
        return ServiceLocator.build(new ServiceLocator());
    }

    public static String read(String name) {
        // The path is absolute on the test classpath, under /forms/; try-with-resources closes the
        // stream.
        try (InputStream in = FormsTestSupport.class.getResourceAsStream("/forms/" + name)) {
            // The whole file is read and decoded as UTF-8 in one go.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped unchecked so that callers in tests and in @Before methods need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    public static Form parse(String name) {
        // Uses a new deserializer on every call.
        return new FormDeserializer().deserialize(read(name));
    }

    public static Element find(Form form, String reference) {
        // Returns the first match in document order, or null when no element has that reference.
        return find(form.getElements(), reference);
    }

    private static Element find(java.util.List<Element> elements, String reference) {
        for (Element e : elements) {
            // A container is checked before its children, so a container that shares a reference
            // with a child wins.
            if (reference.equals(e.getIdentity().getReference())) {
                return e;
            }
            if (e instanceof IElementContainer) {
                Element inner = find(((IElementContainer) e).getElements(), reference);
                // Null only means the subtree had no match, so the search goes on with the
                // following siblings.
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
