/*
 * Registers RNTravelModule as the only native module and adds no view managers; each
 * createNativeModules call builds a new module bound to the given context, in an immutable
 * one-element list.
 */
package com.talnolin.rntravel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.talnolin.rnmodule.RNTravelModule;

import java.util.Collections;
import java.util.List;

/** Gives JavaScript the native module RNTravelModule. */
public class JsReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new RNTravelModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
