/*
 * Creates ViewModels by reflection, filling each constructor parameter from the default
 * ServiceLocator. The two static shortcuts obtain a ViewModel for an activity or fragment through
 * this factory; the provider returns the owner's existing instance when it already has one.
 */
package com.lanlevia.shell.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import di.ServiceLocator;

import java.lang.reflect.Constructor;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    public static <T extends ViewModel> T getViewModel(FragmentActivity owner, Class<T> cls) {

        return ViewModelProviders.of(owner, new ViewModelFactory()).get(cls);
    }


    public static <T extends ViewModel> T getViewModel(Fragment owner, Class<T> cls) {

        return ViewModelProviders.of(owner, new ViewModelFactory()).get(cls);
    }


    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Constructor<?>[] authConstructors = cls.getConstructors();

        // Only classes with exactly one public constructor are built; zero or several give null.
        if (authConstructors.length != 1) {
            return null;
        }

        Constructor<?> constructor = authConstructors[0];
        ViewModel viewModel = null;
        Class[] parameterTypes = constructor.getParameterTypes();
        Object[] arguments = new Object[parameterTypes.length];

        // constructor arguments are resolved from the service locator
        for (int i = 0 ; i < parameterTypes.length; i++) {
            // Each parameter is looked up by its declared type, e.g. a constructor (A, B) gets
            // getInstance(A.class) and getInstance(B.class).
            arguments[i] = ServiceLocator.getDefault().getInstance(parameterTypes[i]);
        }

        // If the constructor throws, the failure is passed on to the caller with its cause.
        try {
            viewModel = (ViewModel)constructor.newInstance(arguments);
        } catch (Exception e) {
            String message = e.getMessage();
            throw new RuntimeException("Cannot create an instance of " + cls + ": " + message, e);
        }

        return (T) viewModel;
    }
}
