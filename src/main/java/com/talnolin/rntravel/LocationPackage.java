/*
 * A ReactPackage that returns empty, immutable lists for both modules and view managers, so
 * listing it among the host's packages registers nothing.
 */
package com.talnolin.rntravel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Location is RNTravelModule's (JsReactPackage); React Native refuses it twice, so this adds none. */
public class LocationPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
