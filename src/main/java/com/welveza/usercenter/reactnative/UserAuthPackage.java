/*
 * Registers XslAuthModule and UserAuthAndroidModule with React Native as lazily built native
 * modules. Each Provider constructs its module only when the bridge first asks for it, and both
 * use the reactContext captured from getNativeModules.
 */
package com.welveza.usercenter.reactnative;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

public class UserAuthPackage extends LazyReactPackage {
    @Override
    public List<ModuleSpec> getNativeModules(
            final ReactApplicationContext reactContext) {
        // Each ModuleSpec pairs a module class with the factory that builds it; the list from
        // Arrays.asList is fixed-size.
        return Arrays.asList(
                new ModuleSpec(XslAuthModule.class, new Provider<NativeModule>() {
                    @Override
                    public NativeModule get() {
                        return new XslAuthModule(reactContext);
                    }
                }),
                new ModuleSpec(UserAuthAndroidModule.class, new Provider<NativeModule>() {
                    @Override
                    public NativeModule get() {
                        return new UserAuthAndroidModule(reactContext);
                    }
                })
        );
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider(){
        // Module metadata for this package is looked up by reflection rather than listed by hand.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // No JavaScript modules are contributed; the package only supplies native ones.
        return Collections.emptyList();
    }
}
