/*
 * Bundles XSLUserInfoModule and XSLUserNavigationModule as lazily created native modules and
 * appends the modules that the XslReactPackage base class supplies. Each Provider builds its
 * module from the same reactContext only when React Native first requests it.
 */
package com.welveza.usercenter.reactnative;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.obleren.kit.XslReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

public class XSLUserInfoPackage extends XslReactPackage {

    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and addAll
        // on it would throw UnsupportedOperationException.
        ArrayList<ModuleSpec> userInfoList = new ArrayList<>(Arrays.asList(
                new ModuleSpec(XSLUserInfoModule.class, new Provider<NativeModule>() {
                    @Override
                    public NativeModule get() {
                        return new XSLUserInfoModule(reactContext);
                    }
                }),
                new ModuleSpec(XSLUserNavigationModule.class, new Provider<NativeModule>() {
                    @Override
                    public NativeModule get() {
                        return new XSLUserNavigationModule(reactContext);
                    }
                })
        ));
        // The base class's modules follow this package's own two, in the order the base returns
        // them.
        userInfoList.addAll(super.getNativeModules(reactContext));

        return userInfoList;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider(){
        // Module metadata is looked up by reflection rather than listed by hand.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // Only native modules are supplied; no JavaScript modules are registered.
        return Collections.emptyList();
    }

}
