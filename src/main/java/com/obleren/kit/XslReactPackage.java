/*
 * Registers the kit's native modules with React Native as a lazy package. getNativeModules hands
 * the bridge ten ModuleSpec entries, and each one pairs a module class with a Provider that builds
 * the module only when the bridge asks for it. Every provider captures the same
 * ReactApplicationContext passed into getNativeModules, so all modules built from one call share
 * that context. Module info is located by reflection, and no JavaScript modules are declared from
 * this side.
 */
package com.obleren.kit;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.obleren.kit.modules.XSLRNToastModule;
import com.obleren.kit.modules.XSLRNUserStatusModule;
import com.obleren.kit.modules.XSLVideoPlayModule;
import com.obleren.kit.modules.XslRNWebViewModule;
import com.obleren.kit.modules.XslRnAnalyticsModule;
import com.obleren.kit.modules.XslRnEventModule;
import com.obleren.kit.modules.XslRnHttpHeaderModule;
import com.obleren.kit.modules.XslRnImageModule;
import com.obleren.kit.modules.XslRnTabBarModule;
import com.obleren.kit.modules.XslRnVideoModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

public class XslReactPackage extends LazyReactPackage {

  @Override
  public List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
    // Arrays.asList gives a fixed-size list, so a new module means another ModuleSpec entry here
    // rather than a call to add on the result. The class in each spec should match the object its
    // provider returns, since the spec is identified by that class before the provider runs.
    return Arrays.asList(
        new ModuleSpec(
            XslRnImageModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                // Runs when the bridge first needs the module, not when the package is created, so
                // constructor side effects such as registering receivers happen only then;
                // reactContext is final so the anonymous class can capture it.
                return new XslRnImageModule(reactContext);
              }
            }),
        new ModuleSpec(
            XSLRNUserStatusModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                return new XSLRNUserStatusModule(reactContext);
              }
            }),
        new ModuleSpec(
            XslRnHttpHeaderModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                return new XslRnHttpHeaderModule(reactContext);
              }
            }),
        new ModuleSpec(
            XslRnTabBarModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                return new XslRnTabBarModule(reactContext);
              }
            }),
        new ModuleSpec(
            XslRnAnalyticsModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                return new XslRnAnalyticsModule(reactContext);
              }
            }
        ),
        new ModuleSpec(
            XslRnEventModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                return new XslRnEventModule(reactContext);
              }
            }
        ),
        new ModuleSpec(
            XslRnVideoModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                return new XslRnVideoModule(reactContext);
              }
            }
        ),
        new ModuleSpec(
            XSLVideoPlayModule.class,
            new Provider<NativeModule>() {
              @Override
              public NativeModule get() {
                return new XSLVideoPlayModule(reactContext);
              }
            }
        ),
        new ModuleSpec(
            XSLRNToastModule.class, new Provider<NativeModule>() {
          @Override
          public NativeModule get() {
            return new XSLRNToastModule(reactContext);
          }
        }
        ),
        new ModuleSpec(
            XslRNWebViewModule.class, new Provider<NativeModule>() {
          @Override
          public NativeModule get() {
            return new XslRNWebViewModule(reactContext);
          }
        }
        )

    );
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // The lookup is by reflection on this package's class, so renaming or moving the class changes
    // what it searches for.
    return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    // Empty, so this package adds native modules only; the event emitters the modules call come
    // from React Native itself.
    return Collections.emptyList();
  }

}
