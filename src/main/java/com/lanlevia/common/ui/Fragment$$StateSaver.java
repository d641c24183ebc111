/*
 * Saves and restores Fragment's @State field listScrollPosition as a Serializable under the key
 * "listScrollPosition", for the StateSaver calls in Fragment.onCreate and onSaveInstanceState. It
 * reads the package-private field directly, so it has to stay in Fragment's package. BUNDLERS is
 * empty, so no custom bundlers are involved.
 */
package com.lanlevia.common.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

 public class Fragment$$StateSaver<T extends Fragment> extends Injector.Object<T> {
     private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

     private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.common.ui.Fragment$$StateSaver", BUNDLERS);

     @Override
     public void restore(T target, Bundle state) {
         target.listScrollPosition = (com.lanlevia.common.ui.ListScrollPosition) HELPER.getSerializable(state, "listScrollPosition");
     }

     @Override
     public void save(T target, Bundle state) {
         HELPER.putSerializable(state, "listScrollPosition", target.listScrollPosition);
     }

 }
