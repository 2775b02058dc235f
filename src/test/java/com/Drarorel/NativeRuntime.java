package com.Drarorel;

/** Whether Robolectric's native runtime for this OS/arch is on the class path (SDK 35 carries it in android-all). */
final class NativeRuntime {
    static String platform() {
        String os = System.getProperty("os.name").toLowerCase().contains("mac") ? "mac" : "linux";
        String arch = System.getProperty("os.arch").matches("aarch64|arm64") ? "aarch64" : "x86_64";
        return os + "/" + arch;
    }

    static boolean available() {
        ClassLoader cl = NativeRuntime.class.getClassLoader();
        return cl.getResource("native/" + platform() + "/libandroid_runtime.so") != null
                || cl.getResource("native/" + platform() + "/librobolectric-nativeruntime.so") != null;
    }
}
